/*
 * Lists the classes of one package for ARouter under Robolectric by walking the JVM class path.
 * Each directory entry is listed one folder deep, and each jar contributes only the entries
 * directly under the package. add turns matching file names into qualified names in one shared
 * set, so a class found in several entries is kept once.
 */
package com.tvjianshen.tvfit.hz;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarFile;

/**
 * The Robolectric host's part of ARouter: a device finds the route tables by scanning the APK's dex files,
 * which Robolectric has not; this lists the same classes from the class path.
 */
@Implements(ClassUtils.class)
public class ShadowClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException {
        Set<String> names = new HashSet<>();
        String path = packageName.replace('.', '/');
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File file = new File(entry);
            if (file.isDirectory()) {
                // A null from list() means this entry has no folder for the package, so it is
                // skipped.
                String[] children = new File(file, path).list();
                if (children != null) {
                    for (String child : children) {
                        add(names, packageName, child);
                    }
                }
            } else if (file.isFile() && entry.endsWith(".jar")) {
                try (JarFile jar = new JarFile(file)) {
                    for (Enumeration<?> e = jar.entries(); e.hasMoreElements(); ) {
                        String name = e.nextElement().toString();
                        // For path a/b, a/b/C.class passes. a/b/c/D.class fails because it has a
                        // slash after index 4, and a/bc/E.class fails because it lacks the a/b/
                        // prefix.
                        if (name.startsWith(path + "/") && name.indexOf('/', path.length() + 1) < 0) {
                            add(names, packageName, name.substring(path.length() + 1));
                        }
                    }
                }
            }
        }
        return names;
    }

    private static void add(Set<String> names, String packageName, String fileName) {
        // Foo$1.class is skipped, while Foo$Bar.class is kept. The 6 is the length of ".class", so
        // Foo$Bar.class becomes package.Foo$Bar.
        if (fileName.endsWith(".class") && !fileName.matches(".*\\$\\d+\\.class")) {
            names.add(packageName + "." + fileName.substring(0, fileName.length() - 6));
        }
    }
}
