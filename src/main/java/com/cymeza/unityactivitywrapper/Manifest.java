/*
 * Holds a custom permission name as a constant nested under Manifest.permission.
 */
package com.cymeza.unityactivitywrapper;

public final class Manifest 
{
    public static final class permission 
    {
        public static final String C2D_MESSAGE = "com.cymeza.terminator.permission.C2D_MESSAGE";
    }
}
