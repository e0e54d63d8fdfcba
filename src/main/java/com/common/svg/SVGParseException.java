/*
 * Unchecked exception for SVG parsing failures, built from a message, a cause, or both.
 */
package com.common.svg;

public class SVGParseException extends RuntimeException {

   public SVGParseException(String message) {
      super(message);
   }

   public SVGParseException(String message, Throwable throwable) {
      super(message, throwable);
   }

   public SVGParseException(Throwable throwable) {
      super(throwable);
   }

}
