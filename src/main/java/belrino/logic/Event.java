/*
 * Holds one timeline event: its row, start and end month and year, HTML text, kind (range or
 * point), placement within the row and end style, plus the screen geometry derived from them. The
 * position and size setters and setStatus_event rebuild the outline polygon; for range events the
 * position and size setters also put the text label on the same rectangle. setStatus_row shifts
 * and shortens the geometry to the upper or lower part of the row. A movable event also has a
 * label box polygon sized from its widest text line, measured with font metrics reached through
 * the parent EventHandler, and repositMovablePolygon moves that box. equals, hashCode and
 * compareTo look only at row, dates and text.
 */
package belrino.logic;

import java.awt.Polygon;

import javax.swing.JLabel;

/**
 * A Event class with all nessary information of one event.
 */
public class Event {

    // --- STATICS ---
    public static final int EVENT_RAUM = 1;
    /**
     * The constant groups use separate ranges (1-2 kind, 16-18 row placement, 32-33 end style), so
     * values from different groups never collide.
     */
    public static final int EVENT_PUNKT = 2;

    public static final int ROW_ONLY = 16;
    public static final int ROW_UP = 17;
    public static final int ROW_DOWN = 18;

    public static final int END_OPEN = 32;
    public static final int END_CLOSED = 33;

    // --- FIELDS ---
    private int zeile;
    /**
     * FieldPanel uses the months as zero-based combo indices and the years as plain numbers.
     */
    private int monat_von = 0;
    private int jahr_von = 0;
    private int monat_bis = 0;
    private int jahr_bis = 0;
    /**
     * HTML for the label: an <HTML> wrapper with <br> between lines, which getTextNonHTML and
     * getTextMaxLength strip.
     */
    private String text = "";
    // Kann einer der static stati haben (EVENT_RAUM = 1 / EVENT_PUNKT = 2)
    private int status_event = 0;
    /*  Wird benötigt um zu bestimmen ob in einer zeile oben (ROW_UP)
     *  unten (ROW_DOWN) oder eventuell allein (ROW_ONLY)
     *  angezeigt werden soll; Kann einer der static stati haben
     */
    private int status_row = Event.ROW_ONLY;
    /*  Wird benötigt um zu bestimmen ob das Event als geschlossen
     *  oder offen gezeichnet werden soll
     */
    private int status_ende;
    /**
     * For range events the position and size setters keep it on the event rectangle; for movable
     * events it sits inside the label box.
     */
    private JLabel jLabel_text = new JLabel();
    /**
     * The rectangle of a range event and the base corner of the movable label box.
     */
    int posX, posY, width, height;
    private Polygon polygon;
    /**
     * Built only when IS_MOVABLE is set to true; FieldPanel hit-tests and drags it.
     */
    private Polygon polygon_movable;
    //  Für EVENT_Punkt Paint
    int posXPunkt = 0, posYPunkt = 0, heightPunkt = 65;
    /**
     * Used only to reach the font metrics in getTextMaxLength.
     */
    private EventHandler parent;
    private boolean IS_MOVABLE = false;
    /**
     * Box text width from the last constructMoveablePolygon call.
     */
    private int length_moveable = 0;
    /**
     * gap_left_move is the label's inset inside the box, gap_overall_move the extra box width, and
     * gap_upNdown_move the extra box height.
     */
    private int gap_left_move = 3;
    private int gap_right_move = 2;
    private int gap_overall_move = 5;
    private int gap_upNdown_move = 10;

    // --- CONSTRUCTORS ---
    public Event(EventHandler parent) {
        this.parent = parent;
    }

    /**
     *  xxxxxxxxxxxxxxxxxxxxx
     *  O   V   E   R   R   I    D    E    S
     *  xxxxxxxxxxxxxxxxxxxxx
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Event other = (Event) obj;
        // Kind, status, positions and polygons are ignored, so two events with the same row, dates
        // and text are equal.
        if (this.zeile != other.zeile) {
            return false;
        }
        if (this.monat_von != other.monat_von) {
            return false;
        }
        if (this.jahr_von != other.jahr_von) {
            return false;
        }
        if (this.monat_bis != other.monat_bis) {
            return false;
        }
        if (this.jahr_bis != other.jahr_bis) {
            return false;
        }
        if ((this.text == null) ? (other.text != null) : !this.text.equals(other.text)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        // Uses only fields that equals also compares, so equal events always get equal hashes.
        hash = 67 * hash + this.zeile;
        hash = 67 * hash + this.jahr_von;
        hash = 67 * hash + this.jahr_bis;
        return hash;
    }

    public int compareTo(Event e) {
        // Orders by row, then start year, then start month; end dates and text are ignored, so
        // different events can compare as 0.
        if (this.getZeile() == e.getZeile()) {
            if (this.getJahr_von() == e.getJahr_von()) {
                if (this.getMonat_von() == e.getMonat_von()) {
                    return 0;
                } else {
                    return this.getMonat_von() - e.getMonat_von();
                }
            } else {
                return this.getJahr_von() - e.getJahr_von();
            }
        } else {
            return this.getZeile() - e.getZeile();
        }

    }

    private void constructPolygon() {
        polygon = new Polygon();
        if (this.getStatus_event() == EVENT_RAUM) {

            polygon.addPoint(posX, posY); // top left
            if (status_ende == END_CLOSED) {
                polygon.addPoint(posX + width, posY); // top right
            } else {
                // Any status_ende other than END_CLOSED, including the default 0, moves the
                // top-right corner 10 px left and slants the right edge. Example: posX 100 and
                // width 50 put the top right at 140 and the bottom right at 150.
                polygon.addPoint(posX + width - 10, posY); // top right
            }
            polygon.addPoint(posX + width, posY + height); // bottom right
            polygon.addPoint(posX, posY + height); // bottom left

        } else {
            // A point event becomes a 2 px wide strip centred on posXPunkt, heightPunkt tall.
            polygon.addPoint(posXPunkt - 1, posYPunkt);  // top left
            polygon.addPoint(posXPunkt + 1, posYPunkt); // top right
            polygon.addPoint(posXPunkt + 1, posYPunkt + heightPunkt); // bottom right
            polygon.addPoint(posXPunkt - 1, posYPunkt + heightPunkt); // bottom left
        }
    }

    private void constructMoveablePolygon() {
        if (IS_MOVABLE == false) {
            return;
        }
        polygon_movable = new Polygon();
        // Counts the <br>-separated lines; the wrapper tags don't add lines.
        int rowcount = this.text.split("<br>").length;
        // needed to adjust label
        int t_x = posX + 20;
        int t_y = posY + 10;
        // The box starts 20 px right of and 10 px below the event corner; its width is the widest
        // line plus gap_overall_move, and its height is the font size per line plus
        // gap_upNdown_move. Example: two lines, size 12, widest 40 px gives a 45 x 34 box.
        int t_w = length_moveable = this.getTextMaxLength();
        int t_h = jLabel_text.getFont().getSize();

        polygon_movable.addPoint(t_x, t_y); // top left
        polygon_movable.addPoint(t_x + t_w + gap_overall_move, t_y); // top right
        polygon_movable.addPoint(t_x + t_w + gap_overall_move, t_y + (t_h * rowcount) + gap_upNdown_move); // bottom right
        polygon_movable.addPoint(t_x, t_y + (t_h * rowcount) + gap_upNdown_move); // bottom left
        jLabel_text.setBounds(t_x + gap_left_move, t_y, t_w, (t_h * rowcount) + gap_upNdown_move);
    }

    public void repositMovablePolygon(int posX, int posY) {
        if (IS_MOVABLE == false) {
            return;
        }

        // Keeps the current box height; the box always exists here, because setIS_MOVABLE(true)
        // builds it. The width is measured again from the text.
        int h = (int) polygon_movable.getBounds().getHeight();

        polygon_movable = new Polygon();
        polygon_movable.addPoint(posX, posY); // top left
        polygon_movable.addPoint(posX + this.getTextMaxLength() + gap_overall_move, posY); // top right
        polygon_movable.addPoint(posX + this.getTextMaxLength() + gap_overall_move, posY + h); // bottom right
        polygon_movable.addPoint(posX, posY + h); // bottom left
        jLabel_text.setLocation(posX, posY);
        // setBounds gives the label's final place, gap_left_move px inside the box.
        jLabel_text.setBounds(posX + gap_left_move, posY, this.getTextMaxLength(), h);
    }

    // ############## Getter and Setter ###############################
    public int getJahr_bis() {
        return jahr_bis;
    }

    public void setJahr_bis(int jahr_bis) {
        this.jahr_bis = jahr_bis;
    }

    public int getJahr_von() {
        return jahr_von;
    }

    public void setJahr_von(int jahr_von) {
        this.jahr_von = jahr_von;
    }

    public int getMonat_bis() {
        return monat_bis;
    }

    public void setMonat_bis(int monat_bis) {
        this.monat_bis = monat_bis;
    }

    public int getMonat_von() {
        return monat_von;
    }

    public void setMonat_von(int monat_von) {
        this.monat_von = monat_von;
    }

    public String getText() {
        return text;
    }

    public String getTextNonHTML() {
        return this.text.replace("<HTML>", "").replace("</HTML>", "").replace("<br>", "\n");
    }

    public int getTextMaxLength() {
        String s = this.text;
        s = s.replace("<HTML>", "").replace("</HTML>", "");
        String[] s_array = s.split("<br>");
        int len = 0;
        int len_new = 0;

        for (int i = 0; i < s_array.length; i++) {

            // Pixel width of each line in the drawer's font; the widest is returned, and empty
            // text gives one empty line.
            len_new = parent.getParent().getField_panel().getF_drawer().getFont_metrics().stringWidth(s_array[i]);

            if (len < len_new) {
                len = len_new;
            }

        }
        return len;
    }

    public void setText(String text) {
        this.text = text;
        // The label follows the text, but no polygon is rebuilt here, so the label box takes the
        // new width only on its next rebuild or move.
        jLabel_text.setText(text);
    }

    public int getZeile() {
        return zeile;
    }

    public void setZeile(int zeile) {
        this.zeile = zeile;
    }

    public int getStatus_event() {
        return status_event;
    }

    public void setStatus_event(int status) {
        status_event = status;
        // The outline depends on the kind, so it is rebuilt.
        constructPolygon();
    }

    public JLabel getjLabel_text() {
        return jLabel_text;
    }

    public void setjLabel_text(JLabel jLabel_text) {
        this.jLabel_text = jLabel_text;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
        if (status_event == EVENT_RAUM) {
            // Only range events keep the label on the event rectangle.
            jLabel_text.setBounds(posX, posY, width, height);
        }
        constructPolygon();
    }

    public int getPosX() {
        return posX;
    }

    public void setPosX(int posX) {
        this.posX = posX;
        if (status_event == EVENT_RAUM) {
            jLabel_text.setBounds(posX, posY, width, height);
        }
        constructPolygon();
    }

    public int getPosY() {
        return posY;
    }

    public void setPosY(int posY) {
        this.posY = posY;
        if (status_event == EVENT_RAUM) {
            jLabel_text.setBounds(posX, posY, width, height);
        }
        constructPolygon();
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
        if (status_event == EVENT_RAUM) {
            jLabel_text.setBounds(posX, posY, width, height);
        }
        constructPolygon();
    }

    public int getStatus_row() {
        return status_row;
    }

    public void setStatus_row(int status_row) {
        // Only one of the three blocks runs, because this.status_row changes only at the end.
        // Setting the current value changes nothing. ROW_UP uses the top 30 px of the 65 px row,
        // and ROW_DOWN uses 30 px starting 35 px lower. The positions and heightPunkt change
        // before setHeight or setPosY, so the polygon and label rebuilt there include them.
        if (this.status_row == Event.ROW_ONLY) {
            if (status_row == Event.ROW_UP) {
                heightPunkt = 30;
                this.setHeight(30);
            }
            if (status_row == Event.ROW_DOWN) {
                posYPunkt += 35;
                posY += 35;
                heightPunkt = 30;
                this.setHeight(30);
            }
        }

        if (this.status_row == Event.ROW_UP) {
            if (status_row == Event.ROW_ONLY) {
                heightPunkt = 65;
                this.setHeight(65);
            }
            if (status_row == Event.ROW_DOWN) {
                posYPunkt += 35;
                this.setPosY(posY + 35);
            }
        }

        if (this.status_row == Event.ROW_DOWN) {
            if (status_row == Event.ROW_UP) {
                posYPunkt -= 35;
                this.setPosY(posY - 35);
            }
            if (status_row == Event.ROW_ONLY) {
                posYPunkt -= 35;
                posY -= 35;
                heightPunkt = 65;
                this.setHeight(65);
            }
        }
        this.status_row = status_row;
    }

    public int getHeightPunkt() {
        return heightPunkt;
    }

    public void setHeightPunkt(int heightPunkt) {
        this.heightPunkt = heightPunkt;
    }

    public Polygon getPolygon() {
        return polygon;
    }

    public void setPolygon(Polygon polygon) {
        this.polygon = polygon;
    }

    public int getStatus_ende() {
        return status_ende;
    }

    public void setStatus_ende(int status_ende) {
        // No polygon rebuild, so the end style shows only after the next position or size setter
        // or setStatus_event.
        this.status_ende = status_ende;
    }

    public boolean isIS_MOVABLE() {
        return IS_MOVABLE;
    }

    public void setIS_MOVABLE(boolean IS_MOVABLE) {
        // Setting false leaves the last box in place; FieldPanel checks isIS_MOVABLE before using
        // it.
        this.IS_MOVABLE = IS_MOVABLE;
        if (IS_MOVABLE == true) {
            constructMoveablePolygon();
        }
    }

    public Polygon getPolygon_movable() {
        return polygon_movable;
    }

    public int getPosXPunkt() {
        return posXPunkt;
    }

    public void setPosXPunkt(int posXPunkt) {
        // The point setters don't rebuild the polygon; it picks up their values on the next
        // rebuild.
        this.posXPunkt = posXPunkt;
    }

    public int getPosYPunkt() {
        return posYPunkt;
    }

    public void setPosYPunkt(int posYPunkt) {
        this.posYPunkt = posYPunkt;
    }
}
