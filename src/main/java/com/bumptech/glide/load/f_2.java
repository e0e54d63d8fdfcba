/*
 * Generic contract: b gives a yes/no answer for a source and options, and a builds a Resource<Z>
 * from that source at a width and height.
 */
package com.bumptech.glide.load;

import java.io.IOException;

import com.bumptech.glide.load.engine.Resource;

public interface f_2<T, Z> {

  boolean b(T source, Options options) throws IOException;

  Resource<Z> a(T source, int width, int height, Options options)
      throws IOException;
}
