// Stand-in: Firebase InstanceIdResult (push is not rebuilt).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
