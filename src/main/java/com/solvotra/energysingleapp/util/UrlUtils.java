package com.solvotra.energysingleapp.util;

class UrlUtils {

    /**
     * Inserts "resize/<size>/<quality>/" after the first path segment (the image bucket), so
     * "http://host/covers/songs/12_1.jpg" becomes "http://host/covers/resize/500/40/songs/12_1.jpg".
     * A URL with a single segment gets it right after the host. Null, empty or path-less URLs are
     * returned unchanged.
     */
    static String addImageResizePath(String url, int size, int quality) {
        if (url == null || url.isEmpty()) return url;
        int schemeEnd = url.indexOf("://");
        int pathStart = url.indexOf('/', schemeEnd < 0 ? 0 : schemeEnd + 3);
        if (schemeEnd < 0 || pathStart < 0) return url;
        int bucketEnd = url.indexOf('/', pathStart + 1);
        int insertAt = bucketEnd < 0 ? pathStart + 1 : bucketEnd + 1;
        return url.substring(0, insertAt) + "resize/" + size + "/" + quality + "/" + url.substring(insertAt);
    }
}
