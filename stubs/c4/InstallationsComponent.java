// Stand-in for Firebase's installations API: the component key under which AppRegistry keeps the client.
package c4;

import com.google.android.gms.tasks.Task;

public interface InstallationsComponent {
    Task<String> getId();
}
