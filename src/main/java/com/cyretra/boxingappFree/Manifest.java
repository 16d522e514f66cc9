/*
 * Holds one constant naming this package's custom permission.
 */
package com.cyretra.boxingappFree;

public final class Manifest
{

    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.cyretra.boxingappFree.permission.C2D_MESSAGE";
    }
}
