// Stand-in for Firebase's user-agent publisher: a() gives the user-agent string.
package j4;

public interface g {
    String a();
}
