/*
 * Gson fills this from the app-list response: a status plus entries of name, link and icon.
 */
package com.jaldetec.desibhabhitouch.ads;

import java.util.ArrayList;

public class ADModel {

    public String status;
    public ArrayList<Content> content = new ArrayList<>();

    public class Content {
        public String app_name;
        public String app_link;
        public String app_icon;
    }
}
