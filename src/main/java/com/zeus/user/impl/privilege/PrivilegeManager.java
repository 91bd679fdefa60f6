/*
 * Holds granted privilege names in a concurrent set, so any thread may read or write it through
 * the single instance. Nothing removes a name, so a grant lasts as long as the process.
 */
package com.zeus.user.impl.privilege;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

// The privileges granted to the game while it runs.
public class PrivilegeManager {
    private static final PrivilegeManager instance = new PrivilegeManager();
    private final Set<String> privileges = ConcurrentHashMap.newKeySet();

    public static PrivilegeManager getInstance() {
        return instance;
    }

    public boolean hasPrivilege(String privilege) {
        return privileges.contains(privilege);
    }

    public void grantPrivilege(String privilege) {
        // Granting the same name twice is harmless, since the set keeps one copy.
        privileges.add(privilege);
    }
}
