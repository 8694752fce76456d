/*
 * Holds fifteen int IDs as public static fields in ascending order; nothing in this class reads or
 * changes them.
 */
package app.resource;

/**
 * Android 资源 ID 常量。
 */
public final class ResourceIds {
    /**
     * These fields are not final, so they are not compile-time constants, and every use reads the
     * field's current value at run time.
     */
    public static int firstId = 2131361806;
    public static int secondId = 2131361807;
    public static int thirdId = 2131361808;
    public static int fourthId = 2131361809;
    public static int fifthId = 2131361810;
    public static int sixthId = 2131361811;
    public static int seventhId = 2131361812;
    public static int eighthId = 2131361813;
    public static int ninthId = 2131361815;
    public static int tenthId = 2131361816;
    public static int eleventhId = 2131361817;
    public static int twelfthId = 2131361818;
    public static int thirteenthId = 2131361819;
    public static int fourteenthId = 2131361820;
    public static int fifteenthId = 2131361821;
}
