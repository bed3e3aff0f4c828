/*
 * Common AppCompatActivity parent for the app's activities, adding no behavior of its own.
 */
package kr.co.cymeria.azamall.activities;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    public BaseActivity() {
    }
}
