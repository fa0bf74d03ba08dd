/*
 * Exposes one permission-name string as a constant inside a nested permission class.
 */
package com.quadeno.shengqishi;

public final class Manifest {
    public static final class permission {
        public static final String hidden = "getui.permission.GetuiService.g.com.nox.hidden";
    }
}
