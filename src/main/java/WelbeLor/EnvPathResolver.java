/*
 * Expands a leading %APPDATA% or %PROGRAMFILES% token in a path into the matching directory. The
 * token table is built once, under a lock, on the first non-empty resolvePath call. getAppDataDir
 * picks the AppData location for each OS type reported by FilterUtils.
 */
package WelbeLor;

import java.io.File;
import java.util.ArrayList;

public class EnvPathResolver {
   
    private static Object lock = new Object();

    private static ArrayList<EnvVariable> variables;

    /**
     * Windows reads the AppData environment variable. Mac and Unix build a path from user.home. An
     * unknown or null OS type falls back to the Mac layout.
     */
    public static String getAppDataDir() {
        String ostype = FilterUtils.getOsType();
        if (ostype != null) {
            if (ostype.equals("Windows"))
                return getEnvOrDefault("AppData", null);
            else if (ostype.equals("Mac")) {
                return FilterUtils.getProperty("user.home", "") + "/Library/Application Support";
            } else if (ostype.equals("Unix")) {
                return FilterUtils.getProperty("user.home", "") + "/.config";
            }
        }
        return FilterUtils.getProperty("user.home", "") + "/Library/Application Support";
    }

    public static String resolvePath(String path) {
        if (FilterUtils.isEmpty(path))
            return path;
        // The list is filled inside the lock and never changed afterwards, so the loop below reads
        // it outside the lock.
        synchronized (lock) {
            if (variables == null) {
                variables = new ArrayList<EnvVariable>();
                variables.add(new EnvVariable("%APPDATA%", getAppDataDir()));
                variables.add(new EnvVariable("%PROGRAMFILES%", getProgramFilesDir()));
            }
        }
        String normalized = FilterUtils.normalize(path);
        // Matching is case-insensitive on an uppercased copy, while the remainder is cut from the
        // normalized path so its case is kept.
        String key = normalized.toUpperCase();
        for (EnvVariable variable : variables) {
            if (key.startsWith(variable.name)) {
                String remain = normalized.substring(variable.name.length());
                // Example: "%APPDATA%/app/x" leaves "app/x", which becomes the value plus the
                // separator plus "app/x". "%APPDATA%foo" has no separator and is returned
                // unchanged. An empty value returns just the remainder.
                if (remain.length() > 0) {
                    if (remain.charAt(0) != '/' && remain.charAt(0) != '\\')
                        return normalized;
                    remain = remain.substring(1);
                }
                String val = variable.value;
                if (FilterUtils.isEmpty(val))
                    return remain;
                return stripTrailingSlash(val) + File.separator + remain;
            }
        }
        return normalized;
    }

    private static String getProgramFilesDir() {
        return getEnvOrDefault("PROGRAMFILES", null);
    }

    private static String stripTrailingSlash(String val) {
        if (val.endsWith("/") || val.endsWith("\\"))
            val = val.substring(0, val.length() - 1);
        return val;
    }

    private static String getEnvOrDefault(String name, String def) {
        String val = def;
        try {
            // An unset variable makes getenv return null, which replaces def; def survives only
            // when getenv throws.
            val = System.getenv(name);
        } catch (Exception e) {
        }
        return val;
    }
}
