/*
 * Three mutable static identifier strings, shared by all code in the process.
 */
package com.lanbero.gamesdk.common;

public class Miit {
    public static String aaid = "";
    public static String vaid = "";
    public static String oaid = "";
}
