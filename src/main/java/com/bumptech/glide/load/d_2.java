/*
 * Works out an image's orientation or type by asking each header parser in list order and stopping
 * at the first one that gives a known answer. The public methods each wrap one kind of source: a
 * descriptor rewinder, a plain InputStream or a ByteBuffer. Each wrapper is an f_2 or g_2 callback
 * that the shared loops c and g call once per parser. A plain stream is marked once and reset
 * after every parser, so all of them read from the same start.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import f1.w_2;

import z0.b_2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class d_2 {

  public static int a(final List<ImageHeaderParser> parsers,
                      final ParcelFileDescriptorRewinder rewinder,
                      final b_2 byteArrayPool) throws IOException {
    // Each parser gets a new w_2 stream over the rewinder's descriptor. In finally that stream is
    // closed and rewinder.a() is called again, whether the parser returned or threw.
    return c(parsers, new f_2() {
      @Override
      public int a(ImageHeaderParser parser) throws IOException {
        InputStream is = null;
        try {
          is = new w_2(
                  new FileInputStream(rewinder.a().getFileDescriptor()), byteArrayPool);
          return parser.b(is, byteArrayPool);
        } finally {
          if (is != null) {
            try {
              // A failure to close is swallowed so it cannot replace the parser's result or
              // exception.
              is.close();
            } catch (IOException e) {
              // Ignored.
            }
          }
          rewinder.a();
        }
      }
    });
  }

  public static int b(final List<ImageHeaderParser> parsers,
                      final InputStream is, final b_2 byteArrayPool) throws IOException {
    // A null stream gives -1, the same value c returns when no parser knew the orientation.
    if (is == null) {
      return -1;
    }
    final InputStream markableStream;
    // A stream without mark support is wrapped in w_2 with the pool, and that wrapper is what gets
    // marked and reset.
    if (!is.markSupported()) {
      markableStream = new w_2(is, byteArrayPool);
    } else {
      markableStream = is;
    }
    // Mark the start so every parser can reset to it.
    markableStream.mark(5242880);
    return c(parsers, new f_2() {
      @Override
      public int a(ImageHeaderParser parser) throws IOException {
        try {
          return parser.b(markableStream, byteArrayPool);
        } finally {
          // The reset is in finally so the next parser starts at the mark even if this one threw;
          // the exception itself still leaves c and ends the loop.
          markableStream.reset();
        }
      }
    });
  }

  /**
   * Returns the first result other than -1. For parsers [A gives -1, B gives 6, C], the result is
   * 6 and C is never called; an empty list gives -1.
   */
  private static int c(List<ImageHeaderParser> parsers,
                       f_2 parser) throws IOException {
    final int size = parsers.size();
    for (int i = 0; i < size; i++) {
      ImageHeaderParser orientationParser = parsers.get(i);
      final int orientation = parser.a(orientationParser);
      if (orientation != -1) {
        return orientation;
      }
    }
    return -1;
  }

  public static ImageHeaderParser.ImageType d(final List<ImageHeaderParser> parsers,
                                              final ParcelFileDescriptorRewinder rewinder,
                                              final b_2 byteArrayPool) throws IOException {
    // Same per-parser stream handling as a, but each parser is asked for the image type through c
    // instead of orientation.
    return g(parsers, new g_2() {
      @Override
      public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
        InputStream is = null;
        try {
          is = new w_2(
                  new FileInputStream(rewinder.a().getFileDescriptor()), byteArrayPool);
          return parser.c(is);
        } finally {
          if (is != null) {
            try {
              is.close();
            } catch (IOException e) {
              // Ignored.
            }
          }
          rewinder.a();
        }
      }
    });
  }

  public static ImageHeaderParser.ImageType e(final List<ImageHeaderParser> parsers, final InputStream is,
                                              final b_2 byteArrayPool) throws IOException {
    // A null stream gives UNKNOWN, the same sentinel g returns when no parser recognises the data.
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }
    final InputStream markableStream;
    if (!is.markSupported()) {
      markableStream = new w_2(is, byteArrayPool);
    } else {
      markableStream = is;
    }
    // Mark the start so every parser can reset to it.
    markableStream.mark(5242880);
    return g(parsers, new g_2() {
      @Override
      public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
        try {
          return parser.c(markableStream);
        } finally {
          markableStream.reset();
        }
      }
    });
  }

  public static ImageHeaderParser.ImageType f(final List<ImageHeaderParser> parsers,
                                              final ByteBuffer byteBuffer) throws IOException {
    if (byteBuffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }
    // The same ByteBuffer object goes to every parser; nothing here restores its position between
    // parsers.
    return g(parsers, new g_2() {
      @Override
      public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
        return parser.a(byteBuffer);
      }
    });
  }

  /**
   * Same loop as c with UNKNOWN as the "no answer" value: the first parser giving any other type
   * wins, and an empty list gives UNKNOWN.
   */
  private static ImageHeaderParser.ImageType g(final List<ImageHeaderParser> parsers,
                                               g_2 parser) throws IOException {
    final int size = parsers.size();
    for (int i = 0; i < size; i++) {
      final ImageHeaderParser type = parsers.get(i);
      final ImageHeaderParser.ImageType result = parser.a(type);
      if (result != ImageHeaderParser.ImageType.UNKNOWN) {
        return result;
      }
    }
    return ImageHeaderParser.ImageType.UNKNOWN;
  }

  /**
   * Adapters that bind one source to a single parser call, so c and g can loop without knowing the
   * source kind.
   */
  private interface f_2 {
    int a(ImageHeaderParser parser) throws IOException;
  }

  private interface g_2 {
    ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException;
  }


}
