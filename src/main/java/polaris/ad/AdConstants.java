/*
 * Holds a process-wide debug flag as a mutable static field.
 */
package polaris.ad;

public class AdConstants {
    /** When true, misuse of an adapter throws and load errors show as toasts. */
    public static boolean DEBUG = false;
}
