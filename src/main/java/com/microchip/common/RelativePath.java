package com.microchip.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RelativePath {
    final static String SEPERATOR = "/";

    /**
     * Collects canonical path names from leaf to root. It stops at the root, whose name is empty.
     * Returns null if canonicalization fails.
     */
    private static List getPathList(File f) {
        List l = new ArrayList();
        try {
            File r = f.getCanonicalFile();
            while (r != null) {
                String displayName = r.getName();
                if (displayName == null || displayName.equals("")) {
                    r = null;
                    continue;
                }
                l.add(r.getName());
                r = r.getParentFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
            l = null;
        }
        return l;
    }

    /**
     * r is the base and f is the target. Shared leading directories are stripped. Each remaining
     * base level adds "..", and the rest of the target is appended. For example, base /a/b/c and
     * target /a/d/e.txt give "../../d/e.txt".
     */
    private static String matchPathLists(List r, List f) {
        int i;
        int j;
        String s;
        // the lists run from leaf to root, so start at the root end
        s = "";
        i = r.size() - 1;
        j = f.size() - 1;

        // first eliminate common root
        while ((i >= 0) && (j >= 0) && (r.get(i).equals(f.get(j)))) {
            i--;
            j--;
        }

        // for each remaining level in the root, add ".."
        for (; i >= 0; i--) {
            s += ".." + "/";
        }

        // for each level in the file path, add the path
        for (; j >= 1; j--) {
            s += f.get(j) + "/";
        }

        // The last name is appended without a trailing separator. A target that is the base or
        // one of its ancestors has no name left: it is "." or the ".." levels alone.
        if (j < 0) {
            return s.equals("") ? "." : s.substring(0, s.length() - 1);
        }
        return s + f.get(j);
    }

    /**
     * On Windows, paths on different drive roots have no relative form, so the absolute path of f
     * is returned. Otherwise the result always uses "/" separators.
     */
    public static String getRelativePath(File home, File f) {
        String operatingSystem = System.getProperty("os.name");

        operatingSystem = operatingSystem.toLowerCase();

        if (operatingSystem.startsWith("windows")) {
            File[] roots = File.listRoots();

            if (roots != null) {
                int homeRootIdx = 0;
                for (homeRootIdx = 0; homeRootIdx < roots.length; homeRootIdx++) {
                    if (home.getAbsolutePath().startsWith(roots[homeRootIdx].getAbsolutePath())) {
                        break;
                    }
                }
                int fileRootIdx = 0;
                for (fileRootIdx = 0; fileRootIdx < roots.length; fileRootIdx++) {
                    if (f.getAbsolutePath().startsWith(roots[fileRootIdx].getAbsolutePath())) {
                        break;
                    }
                }
                if (fileRootIdx != homeRootIdx) {
                    return f.getAbsolutePath();
                }
            }
        }

        List homelist;
        List filelist;
        String s;

        homelist = getPathList(home);
        filelist = getPathList(f);
        s = matchPathLists(homelist, filelist);

        return s;
    }

    /**
     * Children are removed first because a directory must be empty before it can be deleted.
     */
    public static void deleteDirectory(File directory) {
        /* If directory, recurse into all contained files and directories */
        if (directory.isDirectory()) {
            String[] children = directory.list();

            for (int i = 0; i < children.length; i++) {
                deleteDirectory(new File(directory, children[i]));
            }
        }

        /* Then delete */
        directory.delete();
    }

    /**
     * Copies in 1 KB chunks. An existing destination file is overwritten.
     */
    public static void fileCopy(File srcFile, File destFile) throws Exception {
        FileInputStream src;

        src = new FileInputStream(srcFile);

        FileOutputStream dest = null;

        try {
            dest = new FileOutputStream(destFile);

            byte[] buffer;

            buffer = new byte [1024];

            int len;

            while ((len = src.read(buffer)) > 0) {
                dest.write(buffer, 0, len);
            }
        } finally {
            /* Close the files */
            src.close();
            if (dest != null) {
                dest.close();
            }
        }
    }
}
