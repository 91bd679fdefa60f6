/*
 * Tells whether a class can be loaded by name. Class.forName also initializes a class it finds,
 * and only ClassNotFoundException is turned into false.
 */
package com.tencent.klevin.utils;

public class ClassUtil {
    public static boolean classExists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
