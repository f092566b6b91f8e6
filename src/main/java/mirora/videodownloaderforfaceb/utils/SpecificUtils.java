/*
 * Declares an empty utility class with no members.
 */
package mirora.videodownloaderforfaceb.utils;

public class SpecificUtils {
}
