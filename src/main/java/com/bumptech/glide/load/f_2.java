package com.bumptech.glide.load;

import java.io.IOException;

import y0.v_2;

import w0.e_2;

/**
 * b takes the same source and options as a, but no width or height.
 */
public interface f_2<T, Z> {

  boolean b(T source, e_2 options) throws IOException;

  v_2<Z> a(T source, int width, int height, e_2 options)
      throws IOException;
}
