// Stand-in for Firebase's installations API: the component key under which AppRegistry keeps the client.
package c4;

import m2.PendingTask;

public interface InstallationsComponent {
    PendingTask<String> getId();
}
