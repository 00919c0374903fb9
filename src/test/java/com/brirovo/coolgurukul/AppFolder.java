package com.brirovo.coolgurukul;

import org.junit.rules.ExternalResource;

import java.io.File;

/**
 * The host's part: the phone's folder of the app, which installing it makes. A test removes
 * what it left there.
 */
public class AppFolder extends ExternalResource {
    public static final File DIR = new File("/data/data/com.brirovo.coolgurukul");

    @Override
    protected void before() {
        DIR.mkdirs();
    }

    @Override
    protected void after() {
        delete(DIR);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
