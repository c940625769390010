// Stand-in written for this project for the xUtils3 library (org.xutils): image options; the stand-in loader ignores them.
package org.xutils.image;

public class ImageOptions {
}
