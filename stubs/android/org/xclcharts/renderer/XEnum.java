/*
 * Stand-in for XCL-Charts (org.xclcharts.renderer.XEnum), which no registry serves.
 * Only the styles the app names (and the alignments the title is placed by).
 */
package org.xclcharts.renderer;

public class XEnum {

    /** How the points of a series are joined: straight lines. */
    public enum CrurveLineStyle { BEELINE }

    /** The box drawn behind a point's label. */
    public enum LabelBoxStyle { RECT }

    /** A tool tip: a rectangle with a cap pointing at its point. */
    public enum DyInfoStyle { CAPRECT }

    public enum HorizontalAlign { LEFT, CENTER, RIGHT }

    public enum VerticalAlign { TOP, MIDDLE, BOTTOM }
}
