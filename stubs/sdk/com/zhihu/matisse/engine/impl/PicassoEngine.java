// Stand-in for the Matisse picker's PicassoEngine: a marker passed to Matisse.imageEngine; the system picker
// loads its own thumbnails.
package com.zhihu.matisse.engine.impl;

public class PicassoEngine {
}
