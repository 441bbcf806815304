/*
 * Holds a status string and a list of entries, each an id and a photo string.
 */
package com.jaldetec.desibhabhitouch.ads;

import java.util.ArrayList;

public class WallpaperModel {

    public String status;
    public ArrayList<Content> content = new ArrayList<>();

    public class Content {

        public String id;
        public String photo;
    }
}
