package kr.co.cymeria.azamall.activities;

import d.CompatActivity;

public class BaseActivity extends CompatActivity {
    public BaseActivity() {
    }
}
