/* Stand-in for Google+ Person: as a test gives it. */
package com.google.android.gms.plus.model.people;

public class Person {
    private final String name, id, url;

    public Person(String displayName, String id, String imageUrl) {
        name = displayName;
        this.id = id;
        url = imageUrl;
    }

    public String getDisplayName() { return name; }

    public String getId() { return id; }

    public Image getImage() { return new Image(); }

    public class Image {
        public String getUrl() { return url; }
    }
}
