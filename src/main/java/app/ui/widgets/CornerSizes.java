/*
 * Constructor arguments map in order to top-left, top-right, bottom-left and bottom-right, which
 * is not the field declaration order.
 */
package app.ui.widgets;

/* Egy téglalap négy sarkának méretei */

public final class CornerSizes {
  public static final p2.a_2 ZERO_CORNER = new p2.a_2(0.0f);

  public final p2.c bottomLeft, bottomRight, topRight, topLeft;

  public CornerSizes(p2.c cornerSize1, p2.c cornerSize2, p2.c cornerSize3, p2.c cornerSize4) {
    this.topLeft = cornerSize1;
    this.topRight = cornerSize2;
    this.bottomLeft = cornerSize3;
    this.bottomRight = cornerSize4;
  }
}
