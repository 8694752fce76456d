/*
 * Plain holder for one house ad: its name, its store id and the URLs of its two images. The
 * no-argument constructor leaves all four fields null.
 */
package app.ads;

/**
 * One house ad as the ads server lists it and as it is stored under "ad_&lt;name&gt;" in the
 * preferences.
 */
public class AdConfig {
    public String name;
    /** Store id opened when the ad is tapped. */
    public String link;
    /** URL of the banner image. */
    public String banner;
    /** URL of the full-screen image. */
    public String full;

    public AdConfig() {
    }

    public AdConfig(String name, String link, String banner, String full) {
        this.name = name;
        this.link = link;
        this.banner = banner;
        this.full = full;
    }
}
