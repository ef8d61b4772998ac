package belrino.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import belrino.logic.Event;

/*
 * Diese Klasse ist für die Darstellung und Logik der Events zuständig.
 * Sie zeichnet auf gegebene Werte der Position, Weite und Zeilen das übergebene Event
 */
public final class FieldDrawer 
{
    /*
     * Abmessungen des Zeichenbereichs (Panel)
     */
    private int width_panel = 1000; 
    private int height_panel = 700;
    /**
     * The first 200 px hold the row labels. The timebars share the rest, and setWidthPanelFDrawer
     * recomputes this value.
     */
    private int width_AllTimebars = width_panel-200; // Gesamtweite der Belrino
    
    /*
     * Übergeordnetes Panel
     */
    FieldPanel f_panel;
    
    /*
     *  Zeilenbezeichnungen und weitere Darstellungsgegebenheiten
     */
    private String line01 = "Familie";
    private String line02 = "Wohnen";
    private String line03 = "Bildung";
    private String line04 = "Arbeit";
    private String line05 = "Gesundheit";
    private String line06 = "Behandl/Hilfe";
    private String line07 = "Sonstiges";
    private String line08 = "";
    
    /*
     * Variablen zum berechnen der Anzahl der Belrino
     */ 
    private int tb_months_fy = 0; 
    private int tb_months_ty = 0; 
    private int tb_months_tn = 0; 
    private int timebars = 0;
    private int tb_months = 0;
    /*
     * Verteilung der Zeitpunkte und Abstände
     */
   private int dist_months = 0;
   /**
    * Fixed pixel width given to every point-in-time event, independent of dist_months.
    */
   private int dist_zeitpunkt = 100;
   private int dist_zeitpunkt_diff = 5;
    
   /*
    *  FontMetrics mit Standardschriftart
    */
   private FontMetrics font_metrics = new JLabel().getFontMetrics(new JLabel().getFont());
   
    
   /*
    * Farbvariablen 
    */
    private Color color_top; 
    private Color color_firstColumn;
    private Color color_firstRow;
    private Color color_firstCell;
    private Color color_markedColumns;
    private Color color_left;
    private Color color_CutOff;
    private Color color_TextHeadline;
    private Color color_TextFirstColum;
    private Color color_TextFirstRows;
    private Color color_lines;
    private Color[] color_palette;
        
    /*
     *Konstruktor , Belegung Konstanter Attribute 
     * 
     */
    public FieldDrawer(FieldPanel parent)
    {
        /*
         * Farbwerte 
         */
        color_top =  new Color (242,220,153);          
        color_firstColumn =  new Color (242,188, 27);          
        color_firstRow =  new Color (242,188, 27);     
        color_firstCell =  new Color (242,188, 27);     
        color_markedColumns = new Color (242, 220, 153);
        color_left = new Color (255, 255, 255);
        color_CutOff = new Color (223, 223, 223);
        color_TextHeadline = new Color (0, 1, 0);
        color_TextFirstColum = new Color (255, 255, 255);
        color_TextFirstRows = new Color (0, 0, 0);
        color_lines = new Color (0, 0, 0);
        
        /*
         * Übergeordnetes Panel
         */
        f_panel = parent;
        
        /*
         *  Zeitbalkenberechnungen und -verteilung
         */
        tb_months_fy = 13 - parent.getGb_monat();
        tb_months_ty = parent.getCurrent_monat();
        // Full years strictly between birth year and current year, in months. Example: born
        // 3/2000, now 5/2003 gives fy 10 + tn (3-1)*12 = 24 + ty 5 = 39 months.
        tb_months_tn = parent.getCurrent_jahr() - parent.getGb_jahr();
        if(tb_months_tn != 0)
        {
            tb_months_tn = (tb_months_tn  - 1) * 12;
        }
        // Number of calendar years the chart spans, both ends included (2000..2003 gives 4).
        timebars = parent.getCurrent_jahr() - parent.getGb_jahr() + 1;
        tb_months = tb_months_fy  + tb_months_tn + tb_months_ty;
        // Integer division: 800 / 39 = 20 px per month. The leftover 20 px stay at the right and
        // are filled as the cut-off strip.
        dist_months =  width_AllTimebars / tb_months;
        
        /*
         * Aktuelle Farben für den Farbdialog sichern
         */
        colorChangerDlgStarting();
    }
    
    
    /*
     * Draw-Methode
     * Farbeben, Linien und Beschriftungen werden gesetzt
     * Events werden gezeichnet(auch Pfeile, wenn sie beweglich oder eine Zeitpunkt sind)
     */
    public void draw(Graphics g, List<Event> events)
    {
        // Farbe zwischen speichern, wegen kontext
        Color color_bef = g.getColor();
        
        // Rahmen um das Panel 
        g.setColor(Color.BLACK);
        g.drawRect(0, 0, width_panel, height_panel);
        
        // Hintergrundfarbe des Panels 
        g.setColor(color_top);
        // Each fill paints over the previous one, so this order sets the layering: background,
        // first column, header row, corner cell, then the chart area.
        g.fillRect(0, 0, width_panel, height_panel);
        
        // Farbe, Panel erste Spalte
        g.setColor(color_firstColumn);
        g.fillRect(0, 40, width_panel, 660);
        
        // Farbe, Panel Erste Zeile
        g.setColor(color_firstRow);
        g.fillRect(200, 40, width_panel-200, 30);
        
        // Farbe, Feld Erste Spalte + Erste Zeile
        g.setColor(color_firstCell);
        g.fillRect(0, 40, 200, 30);
        
        // Farbe, Restliche Spalten
        g.setColor(color_left);
        g.fillRect(200, 70, width_panel-200, 630);
        
        // Beschriftung der Felder, Überschrift
        g.setColor(color_TextHeadline);
        // Schriftgröße
        g.setFont(g.getFont().deriveFont(25f));
        // String s1 für Name, Geburstjahr und Wohnort erzeugen, zeichnen
        String s = "" + f_panel.getAnkerperson() +", geb. "
                +f_panel.getGb_monat() + "."
                +f_panel.getGb_jahr() + "(" 
                +f_panel.getAlter()+"a) in "
                +f_panel.getGeburtsort() +".";
        g.drawString(s,10,30);
        // String s1 für Interviewer er erzeugen, zeichnen
        int length_s = SwingUtilities.computeStringWidth(g.getFontMetrics(),s);
        g.setFont(g.getFont().deriveFont(17f)); 
        g.drawString("Interviewer: " + f_panel.getErsteller() + ", " + f_panel.getErstellDatum() + ".", 15 + length_s, 30);
       
        // Beschriftung Erste Spalte: Altersangaben und Jahre
        g.setColor(color_TextFirstColum);
        g.setFont(new Font(g.getFont().getName(), Font.BOLD,15));
        g.drawString("Alter",10,60);
        g.drawString("Jahr",10,90);
        
        // Beschriftung Erste Spalte: Zeilenbezeichnungen
        g.setFont(g.getFont().deriveFont(25f));
        g.drawString(line01, 10, 150);
        g.drawString(line02, 10, 225);
        g.drawString(line03, 10, 300);
        g.drawString(line04, 10, 375);
        g.drawString(line05, 10, 450);
        g.drawString(line06, 10, 525);
        g.drawString(line07, 10, 600);
        g.drawString(line08, 10,675);
        
        // Alter und Jahre der Ankerperson, jeweils alle 12 Monate
        g.setFont(g.getFont().deriveFont(12f));
        int age = 0;
        // Für alle Überschriften beginnend bei der ersten Jahreszahl, bis zur letzten Jahreszahl
        for(int i = tb_months_fy;i <= tb_months; i++) 
        {
            // Nur wenn 12 Monate vergangen sind, eine Überschrift zeichnen
            if((i+12 - tb_months_fy) % 12 == 0)
            {
                // Vertikale Linie des Charts
                g.setColor(color_lines);
                g.drawLine(200+((dist_months) * i), 40, 200+((dist_months) * i), height_panel);

                // Alle fünf Jahre werden die Textfelder markiert(dunklere Farbe)
                if(age%5 == 0)
                {
                     g.setColor(color_markedColumns);
                     // The first boundary's column covers the whole partial first year from x=201.
                     // Later columns cover exactly the 12 months before boundary i, with 1 px less
                     // width so the grid line stays visible.
                     if(i < 13)
                     {
                         g.fillRect(201, 40, (dist_months * i), 660);
                     }
                     else
                     {
                         g.fillRect(201+(dist_months*(i-12)), 40, dist_months*12-1, 660);
                     }
                }
                // Zeichen von Alter und Jahren eines jeden Belrino
                draw_infowrapper(i,g, age, dist_months, timebars);
                age++;
            }
        }
        /* 
         * Sonderregel: Wenn das letzte Jahr über 6 Monate geht
         * Beispiel: Beginnt im März:      Mär  Apr  Mai  Jun  Jul  Aug  Sep  Okt  Nov  Dez   Jan    Feb                Mär
         *            Alter              M_W  M_W  M_W  M_W  M_W  M_W  M_W  M_W  M_W  M_W   M_W    M_W         <-- Bisher wird nur bis Mären gehandelt
         *            Alter                  M_W  M_W  M_W  M_W  M_W  M_W  M_W  M_W  M_W   M_W    M_W    M_W <-- Nun wird das letzte Jahr ebenfalls dargestellt
         */
        // Im Dezember hat die Schleife das letzte Jahr schon beschriftet.
        if (tb_months_ty  >= 6 && tb_months_ty < 12)
        {
            if(age%5 == 0)
            {
                g.setColor(color_markedColumns);
                g.fillRect(202+(dist_months*(tb_months-12)), 40, dist_months*12-1, 660);
            }
            draw_infowrapper(tb_months - tb_months_ty + 9, g, age, dist_months, timebars);
        }
        
        // Horizontale bzw. vertikale Linien zum trennen der Bereiche (Ankerperson(Altersangabe), Jahre);(Familie, Wohnen,....)
        g.setColor(color_lines);
                g.drawLine(0, 40, width_panel, 40);
                g.drawLine(0, 70, width_panel, 70);
                g.drawLine(0,100, width_panel, 100);
                g.drawLine(0,175, width_panel, 175);
                g.drawLine(0,250, width_panel, 250);
                g.drawLine(0,325, width_panel, 325);
                g.drawLine(0,400, width_panel, 400);
                g.drawLine(0,475, width_panel, 475);
                g.drawLine(0,550, width_panel, 550);
                g.drawLine(0,625, width_panel, 625);
                g.drawLine(200, 40, 200, height_panel);
        
        // Farbe, abgeschnittene Leiste!
        g.setColor(color_CutOff);
        // The strip runs from the end of the last month to the right edge. With the example above
        // it starts at 200 + 20*39 = 980 and is 20 px wide.
        g.fillRect(200+(dist_months * tb_months), 40, width_panel - (200+(dist_months * tb_months)), 660);
                    
        /*
         * Alle momentan getragenen Daten
         */
        g.setColor(Color.BLACK);
        for(Event e : events)
        {     
            /*
             * Zeichen eines Zeitpunktes
             */
            if(e.getStatus_event() == Event.EVENT_PUNKT)
            {
                g.setColor(Color.RED);
                g.drawLine(e.getPosXPunkt(), e.getPosYPunkt(), e.getPosXPunkt(), e.getPosYPunkt() + e.getHeightPunkt());
                g.drawLine(e.getPosXPunkt()-1, e.getPosYPunkt(), e.getPosXPunkt()-1, e.getPosYPunkt() + e.getHeightPunkt());
                g.drawLine(e.getPosXPunkt()+1, e.getPosYPunkt(), e.getPosXPunkt()+1, e.getPosYPunkt() + e.getHeightPunkt());
                g.setColor(Color.BLACK);
            }
            /*
             * Wenn die Koordinaten des Events ( = null ) sind, dann muss es zuerst initialisiert werden
             */
            if(e.getPolygon() == null)
            {
                // The polygon is still null here; setting the width again is what this code relies
                // on to build it. The next check runs again so an event still without polygon is
                // skipped.
                e.setWidth(e.getWidth());
            }
            /*
             * Wenn die Koordinaten aber gesetzt sind dann kann das Event gezeichnet werden
             * Die Methode drawArrow zieht Linien von der Grundfigure zum Movable
             */
            if(e.getPolygon() != null)
            {
                // A movable point-in-time event shows only its red line and its movable, not the
                // base polygon.
                if(e.getStatus_event() != Event.EVENT_PUNKT || !e.isIS_MOVABLE())
                {
                    // Das Event wird mit der Arbeitsfläche im Hintergrund gefüllt, damit andere Events darunter nicht zu sehen sind
                    g.setColor(Color.WHITE);
                    g.fillPolygon(e.getPolygon());
                    // Um schwanke darzustellen, dass das Event dort vor ist(vor andere Felder), wird es noch einmal umgrenzt.
                    g.setColor(Color.BLACK);
                    g.drawPolygon(e.getPolygon());
                }
                
                /*
                 * Wenn das Event beweglich ist
                 * Wird der Movable gefüllt und Pfeile an den EventField gebracht 
                 */
                if(e.isIS_MOVABLE())
                {
                    if(e.getStatus_event() == Event.EVENT_PUNKT)
                    {
                        g.setColor(new Color (127, 219, 255));
                    }
                    else
                    {
                        g.setColor(new Color (223, 223, 223));
                    }
                    g.fillPolygon(e.getPolygon_movable());
                    // Farbe wieder auf Schwarz
                    g.setColor(Color.BLACK);
                    
                    // Wenn die Polygone sich schneiden, werden keine Pfeile gezeichnet
                    if(!e.getPolygon().intersects(e.getPolygon_movable().getBounds()))
                    {
                        drawArrow(g,e);
                    }
    
                    
                    /*
                     * Wenn es sich um einen Zeitpunkt handelt, soll geschaut werden ob die Datumslinie nicht von dem Movable verdeckt ist
                     * Wenn das der Fall ist, dann sollen Pfeile an den EventField gebracht werden
                     */
                    if(e.getStatus_event() == Event.EVENT_PUNKT && !e.getPolygon_movable().intersects(e.getPosXPunkt(),e.getPosYPunkt(),3,e.getHeightPunkt()))
                   {
                        drawArrow(g,e);
                   }
                }
            }
        }
        
        /*
         * Movables der Zeitpunkte werden erneut gezeichnet, so das sie nicht verdeckt werden
         */
        for(Event e : events)
        {
            if(e.getPolygon() != null)
            {
                if(e.getStatus_event() == Event.EVENT_PUNKT  && e.isIS_MOVABLE())
                {
                    g.setColor(new Color (127, 219, 255));
                    g.fillPolygon(e.getPolygon_movable());
                }
            }
        }
        
        g.setColor(Color.BLACK);
        /*
         * Wenn der Nutzer per Ziehen einen Bereich markieren will
         * Die Markierung wird gezeichnet
         */
        drawRectMouseDragged(g, f_panel.getPosX1(), f_panel.getPosY1() , f_panel.getPosX2(), f_panel.getPosY2());
        // Farbe wieder auf vorherige Farbe setzen
        g.setColor(color_bef);
    }

    /*
     * Einzeichnen von Pfeilen zur Darstellung um welches Event sich der Movable handelt
     * Dazu gibt es je 4 Punkte (Mitten der Seiten) an der Grundfigur und am Movable:
     * ___*___
     * *  X  *
     * ___*___
     * Alle Punktpaare werden durchgegangen und das Paar mit der kleinsten Entfernung genommen
     */
    private void drawArrow(Graphics g, Event e)
    {
        if(!e.isIS_MOVABLE())
        {
            return;
        }
        
        // x[0] || y[0] = Punkt am Event, Pfeilspitze
        // x[1] || y[1] = Punkt am Movable, danach relativ zu x[0] || y[0]
        // x[2] || y[2] = erster Schenkel der Pfeilspitze
        // x[3] || y[3] = zweiter Schenkel der Pfeilspitze
        int[] x = new int[4]; 
        int[] y = new int[4]; 
        
        // In Clock Wise Order
        Point oben = new Point(e.getPosX() + e.getWidth() / 2, e.getPosY());
        Point rechts = new Point(e.getPosX() + e.getWidth(), e.getPosY() + e.getHeight() / 2);
        Point unten = new Point(e.getPosX() + e.getWidth() / 2, e.getPosY() + e.getHeight());
        Point links = new Point(e.getPosX(), e.getPosY() + e.getHeight() / 2);
        
        // In Clock Wise Order
        Point movOben = new Point(e.getPolygon_movable().getBounds().x + e.getPolygon_movable().getBounds().width / 2, e.getPolygon_movable().getBounds().y);
        Point movRechts = new Point(e.getPolygon_movable().getBounds().x + e.getPolygon_movable().getBounds().width, e.getPolygon_movable().getBounds().y + e.getPolygon_movable().getBounds().height / 2);
        Point movUnten = new Point(e.getPolygon_movable().getBounds().x + e.getPolygon_movable().getBounds().width / 2, e.getPolygon_movable().getBounds().y + e.getPolygon_movable().getBounds().height);
        Point movLinks = new Point(e.getPolygon_movable().getBounds().x, e.getPolygon_movable().getBounds().y + e.getPolygon_movable().getBounds().height / 2);
        
        Point[] PolPoints = {oben, rechts, unten, links};
        Point[] MovPoints = {movOben, movRechts, movUnten, movLinks};
        double dist_between_points = 0;
        double dist_between_points_smallest = Double.MAX_VALUE;
        
        /*
         *  Alle Polygonpunkte
         */
        for (Point p : PolPoints)
        {
            /*
             * Alle Movable Punkte
             */
            for(Point m : MovPoints)
            {
                /*
                 * Distanz zwischen Punkten (quadriert)
                 */
                dist_between_points = (p.x - m.x) * (p.x - m.x) + (p.y - m.y) * (p.y - m.y);

                /*
                 * Wenn ein neuer kleinster Punkt gefunden wurde, so wird er am Array der Linienpunkte platziert
                 */
                if(dist_between_points < dist_between_points_smallest)
                {
                    x[0] = p.x;
                    y[0] = p.y;
                    x[1] = m.x;
                    y[1] = m.y;
                    dist_between_points_smallest = dist_between_points;
                }
            }
        }
        /*
         * Sonderregel Punkt bei Zeitpunkt als Arbeitspunkt ( = Linie)
         * Der Punkt wird direkt auf der Linie liegen
         */
        if(e.getStatus_event() == Event.EVENT_PUNKT )
        {
            x[0] = e.getPosXPunkt();
            y[0] = e.getPosYPunkt()+e.getHeightPunkt()/2;
        }
        /*
         * Vektor vom Punkt am Event zum Movable
         */
        x[1] = x[1]-x[0];
        y[1] = y[1] -y[0];
        // Shaft vector from arrowhead to movable point. If both points coincide, len is 0:
        // 0*10/0.0 is NaN, which casts to int 0, so the head strokes collapse onto the tip instead
        // of throwing.
        double len = Math.sqrt(x[1]*x[1] + y[1]*y[1]);

        /*
         * Koordinaten der Pfeilschenkel an x[0] || y[0]
         * Richtungsvektor der Länge 10, dazu der senkrechte Vektor addiert bzw. abgezogen (±45°)
         */
        x[2] = (int) (x[1] * 10 / len);
        x[3] = x[2];
        int x_swap = x[2];
        y[2] = (int) (y[1] * 10 / len);
        y[3] = y[2];
        int y_swap = y[2];
        // 45°
        x[2] += -y_swap;
        y[2] += x_swap;
        // -45°
        x[3] += y_swap;
        y[3] += -x_swap;
        // Zeichen
        Color c = g.getColor();
        g.setColor(Color.BLACK);
        g.drawLine(x[0], y[0], x[0] + x[1], y[0] + y[1]);
        g.drawLine(x[0], y[0], x[0] + x[2], y[0] +  y[2]);
        g.drawLine(x[0], y[0], x[0] + x[3], y[0] +  y[3]);
        g.setColor(c);
    }
    
    /*
     * Metdoode zum Ziehen der Maus
     * 2 Punkte, Beginn(Clicked) und Ende(Released)
     * 
     * Es wird eine gestrichelte horizontale Linie gezeichnet
     */
    private void drawRectMouseDragged(Graphics g, int posX1, int posY1, int posX2, int posY2)
    {
        Graphics2D g2 = (Graphics2D) g;
        
        // Drawn only when both points lie right of the first column and below the header rows (x >
        // 200, y > 100).
        if(posX1 > 200 && posX2 > 200 && posY1 > 100 && posY2 > 100)
        {
           // Basic Stroke zum speichern des vorherigen Gestrichs
           Stroke bstroke = g2.getStroke();

           //Strich setzen
           g2.setStroke(new BasicStroke(3f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10f, new float[]{4f}, 0f));

           // Zeichnen
           if(posX1 < posX2)
           {
               g2.drawLine(posX1,posY1,posX2,posY1);
           }
           else
           {
               g2.drawLine(posX2,posY1,posX1,posY1);          
           }

            // Vorheriger Strich wieder anwenden
           g2.setStroke (bstroke);
        }
    }
    
    /*
     * Zeichnen und Alter, Jahr
     * Zuerst wird immer die Altersangabe geschrieben, das Jahreseite(Jahrhundert) und die Jahrenhunderteinderheiten
     */
    private void draw_infowrapper(int num_months, Graphics g, int age, int dist_months, int timebars)
    {
        // Wenn es sich nicht um ein Jahr handelt, wird nichts gemacht
        if(num_months < 6)
        {
            return;
        }
        // Textfarbe der ersten Zeilen
        g.setColor(color_TextFirstRows);
        
        // Zeichnen der Altersangabe auf höhe 60 
        g.drawString("" + age, 
                200+(dist_months *num_months) - SwingUtilities.computeStringWidth(g.getFontMetrics(),"" + (num_months) / 12) - 1, 
                60);
        
        // Zeichnen der Jahreszahlen auf höhe 82 und 97
        int jahr = f_panel.getGb_jahr() + age;
        
        //Jahrhundert
        g.drawString(""+ jahr / 100,
                200+(dist_months *num_months)- SwingUtilities.computeStringWidth(g.getFontMetrics(),"" + ((f_panel.getGb_jahr() + timebars )/ 100)) - 1,
                82);
        
        // Jahrhundert Einderheiten
        jahr = jahr % 100;
        // Wenn nötig wird eine Null vorangesetzt
        String jahr_sec = jahr < 10 ? "0" + jahr : "" + jahr;
        g.drawString(jahr_sec,
                200+(dist_months *num_months)- SwingUtilities.computeStringWidth(g.getFontMetrics(),jahr_sec) - 1,
                97);
        // Farbe wieder auf Schwarz
        g.setColor(Color.BLACK);
    }
    
    /*
     * Position, Zeile, Höhe und Breite eines Events bestimmen
     * und festlegen, ob es beweglich dargestellt wird
     */
    public void handleEvent(Event e) {
        /*
         * Breite und Position der Events ermitteln
         */
        int pos_anfang = 201+countMonths(f_panel.getGb_jahr(), f_panel.getGb_monat()+1, e.getJahr_von(), e.getMonat_von()+1)  * dist_months ;
        int pos_ende =  201+countMonths(f_panel.getGb_jahr(), f_panel.getGb_monat()+1, e.getJahr_bis(), e.getMonat_bis()+1)  * dist_months;
        
        // Höhe der Zeile
        e.setPosY(180+(75)*(e.getZeile()-1));
        // Höhe des Events je nach Status der Zeile
        if(e.getStatus_row() == Event.ROW_ONLY) 
        {
            e.setHeight(45+(20));
        }
        else
        {
            e.setHeight(30);
        }
        // Border und Beschriftung aus neue packen
        e.setPosX(pos_anfang);
        // EVENT_RAUM spans start to end date. Every other status is a point in time: it gets the
        // fixed width dist_zeitpunkt, and PosXPunkt keeps the exact date x for the red line.
        if(e.getStatus_event() == Event.EVENT_RAUM)
        {
            e.setWidth(pos_ende-pos_anfang);
        }
        else
        {
            e.setPosXPunkt(pos_anfang);
            e.setPosYPunkt(e.getPosY());
            e.setWidth(dist_zeitpunkt);
        }
        /*
         * Wenn der Text in das Event passt und es kein Zeitpunkt ist,
         * wird die Beschriftung im Event angezeigt
         */
        if(e.getWidth() >= font_metrics.stringWidth(e.getTextNonHTML()) && e.getStatus_event() != Event.EVENT_PUNKT)
        {
            e.setIS_MOVABLE(false);
            e.getjLabel_text().setBounds(e.getPosX(), e.getPosY(), e.getWidth(),e.getHeight());
            e.getjLabel_text().setHorizontalAlignment(SwingConstants.CENTER);
            e.getjLabel_text().setVisible(true);
        }
        /*
         *  Sonst wird das Event beweglich
         */
        else
        {
            e.setIS_MOVABLE(true);
        } 
    }
    
    /*
     * Wie handleEvent( ), aber ohne Zeile und Höhe neu zu setzen
     * Ziel ist es, ein Event in gewünschter Weise neu zu positionieren
     */
    public void expandEvent(Event e)
    {        
        /*
         * Breite und Position der Events ermitteln
         */
        int pos_anfang = 201+countMonths(f_panel.getGb_jahr(), f_panel.getGb_monat()+1, e.getJahr_von(), e.getMonat_von()+1)  * dist_months ;
        int pos_ende =  201+countMonths(f_panel.getGb_jahr(), f_panel.getGb_monat()+1, e.getJahr_bis(), e.getMonat_bis()+1)  * dist_months;
        
        // Border und Beschriftung aus neue packen
        e.setPosX(pos_anfang);
        if(e.getStatus_event() == Event.EVENT_RAUM)
        {
            e.setWidth(pos_ende-pos_anfang);
        }
        else
        {
            e.setPosXPunkt(pos_anfang);
            e.setPosYPunkt(e.getPosY());
            e.setWidth(dist_zeitpunkt);
        }
        // Wenn der Text in das Event passt und es kein Zeitpunkt ist, wird die Beschriftung im Event angezeigt
        if(e.getWidth() >= font_metrics.stringWidth(e.getTextNonHTML()) && e.getStatus_event() != Event.EVENT_PUNKT)
        {
            e.setIS_MOVABLE(false);
            e.getjLabel_text().setBounds(e.getPosX(), e.getPosY(), e.getWidth(),e.getHeight());
            e.getjLabel_text().setHorizontalAlignment(SwingConstants.CENTER);
            e.getjLabel_text().setVisible(true);
        }
        // Sonst wird das Event beweglich
        else
        {
            e.setIS_MOVABLE(true);
        } 
    }
    
    /*
     * The one method to check all events for intersections
     */
    public void checkChangedEvent(Event e)
    {
        int status_row  = e.getStatus_row();
        List<Event> events = f_panel.getEvent_handler().getEvents();
        boolean has_intersects = false;
        
        /*
         * If the event does not intersect with another event, its row status is set back to ROW_ONLY
         */
        if(status_row == Event.ROW_UP || status_row == Event.ROW_DOWN )
        {
            for(Event ev_int : events)
            {
                if(f_panel.getEvent_handler().intersect(ev_int, e) && !e.equals(ev_int))
                {
                    has_intersects = true;
                    break;
                }
            }
            if(!has_intersects)
            {
                e.setStatus_row(Event.ROW_ONLY);
            }
       }
       else
       {
            for(Event ev_int : events)
            {
                if(f_panel.getEvent_handler().intersect(ev_int, e))
                {
                    has_intersects = true;
                    break;
                }
            }
       }
    }
    
    // countMonths
    // Counting the number of months which the Event goes on
    // num_years != 0, because i have to calculate a year between startdate and enddate
    private int countMonths( int startYear,int startMonth,int endYear,int endMonth)
    {  
        // Wenn Endjahr geringer als Startjahr
        if (endYear < startYear)
        {
            return 0;
        }
        // Wenn Endjahr gleich Startjahr
        if (endYear == startYear)
        {
            // Wenn der Endmonat früher als der Startmonat ist, so kann sich nur um  Monate handeln, die früher liegen und somit negativ sind
            if(endMonth < startMonth)
            {
                return 0;
            }
            // Monate werden ermittelt
            else
            {
                return endMonth - startMonth + 1;
            }
        }

       //  Wenn Endjahr > Startjahr: Restmonate des Startjahres, volle Jahre dazwischen und Monate des Endjahres
        int months = 13 - startMonth;
        int months_between = 0;
        months_between = endYear - startYear;
        
        if(months_between != 0)
        {
            months_between = (months_between  - 1) * 12;
        }
        months = months + months_between + endMonth;
        return months;
    }
    
    /*
     * This Method is for the color changer dialog
     * If the user closed the item, there are two cases
     * 
     * 1. User canceled and the colors are restored from the color array
     * 2. User applied and the properties are saved
     */
    public void colorChangerDlgClosing(boolean isOK )
    {
        // On cancel every colour is reset from the snapshot and the frame is repainted. On OK the
        // snapshot is left unchanged and only the properties are saved.
        if(!isOK)
        {
            color_top =  color_palette[0];          
            color_firstColumn =  color_palette[1];          
            color_firstRow =  color_palette[2];     
            color_firstCell =  color_palette[3];     
            color_markedColumns = color_palette[4];
            color_left = color_palette[5];
            color_CutOff = color_palette[6];
            color_TextHeadline = color_palette[7];
            color_TextFirstColum = color_palette[8];
            color_TextFirstRows = color_palette[9];
            color_lines = color_palette[10];
            
            /*
             *   Refresh the MainFrame .. so that the items are refreshed
             */
            f_panel.getMainFrame().repaint();
        }
        else
        {
            f_panel.getMainFrame().saveProperties();
        }
    }
    
    /*
     * This Method is for the color changer dialog
     * The current colors are stored into the array, so they can be restored on cancel
     */
    public void colorChangerDlgStarting()
    {
        // The order of this array is the index order colorChangerDlgClosing restores from. Color
        // objects are immutable, so holding the references is enough to restore the exact values.
        // The constructor calls this, so the array exists before any dialog closes.
        color_palette = new Color[]{color_top, color_firstColumn, color_firstRow, color_firstCell, color_markedColumns, color_left, color_CutOff, color_TextHeadline, color_TextFirstColum, color_TextFirstRows, color_lines};
    }
    
    
    /////////////////////////
    // Getter and Setter
    public int getHeightPanel(){return this.height_panel;}
    public void setHeightPanel(int height){this.height_panel = height; this.f_panel.setSize(width_panel,height_panel);}
    public int getWidthPanel(){return this.width_panel;}
    public void setWidthPanelFDrawer(int width)
    {
        int width_old = this.width_panel;
        
        // Set new Width
        this.width_panel = width;
        this.width_AllTimebars= width_panel - 200; 
        this.f_panel.setSize(width_panel,height_panel);
        this.f_panel.setPreferredSize(new Dimension(width, height_panel));
        // Must be recomputed before the loop, because expandEvent places every event with
        // dist_months.
        this.dist_months =  width_AllTimebars/tb_months;
        
        /*
         * All Events are going to recomputed
         */
        for(int i = 0; i < f_panel.getEvent_handler().getEvents().size(); i++)
        {
            Event e = f_panel.getEvent_handler().getEvents().get(i);
            int distX = 0;
            int distY = 0;
            // The movable's offset from its anchor is measured before repositioning and reapplied
            // after, so it stays where the user dragged it relative to the event. An event that
            // only becomes movable inside expandEvent gets offset 0 and its movable lands on the
            // anchor.
            if(e.isIS_MOVABLE())
            {
                if(e.getStatus_event() == Event.EVENT_RAUM)
                {
                    distX = (e.getPolygon_movable().xpoints[0] - e.getPosX());  
                    distY = (e.getPolygon_movable().ypoints[0] - e.getPosY());
                }
                else
                {
                    distX = (e.getPolygon_movable().xpoints[0] - e.getPosXPunkt());  
                    distY = (e.getPolygon_movable().ypoints[0] - e.getPosYPunkt());
                }
            }
            // The row status is kept as it was before repositioning and written back afterwards.
            int status = e.getStatus_row();
            expandEvent(e);
            if(e.isIS_MOVABLE())
            {
                if(e.getStatus_event() == Event.EVENT_RAUM)
                {
                    e.repositMovablePolygon(e.getPosX() + distX, e.getPosY() + distY);
                }
                else
                {
                    e.repositMovablePolygon(e.getPosXPunkt() + distX, e.getPosYPunkt() + distY);
                }
            }
            e.setStatus_row(status);
        }
        f_panel.validate();
    }
    
    public int getDist_months(){return this.dist_months;}

    public String getLine01(){return line01;}
    public String getLine02(){return line02;}
    public String getLine03(){return line03;}
    public String getLine04(){return line04;}
    public String getLine05(){return line05;}
    public String getLine06(){return line06;}
    public String getLine07(){return line07;}
    public String getLine08(){return line08;}
    public void setLine01(String line01){this.line01 = line01;}
    public void setLine02(String line02){this.line02 = line02;}
    public void setLine03(String line03){this.line03 = line03;}
    public void setLine04(String line04){this.line04 = line04;}
    public void setLine05(String line05){this.line05 = line05;}
    public void setLine06(String line06){this.line06 = line06;}
    public void setLine07(String line07){this.line07 = line07;}
    public void setLine08(String line08){this.line08 = line08;}
    
    public int getTb_months_fy(){return this.tb_months_fy;}
    public int getTb_months_tn(){return this.tb_months_tn;}
    public int getTb_months_ty(){return this.tb_months_ty;}
    
    public FontMetrics getFont_metrics(){return this.font_metrics; }
    
    public Color getColor_CutOff(){return color_CutOff;}
    public void setColor_CutOff(Color color_CutOff){this.color_CutOff = color_CutOff;}
    public Color getColor_TextFirstColum(){return color_TextFirstColum;}
    public void setColor_TextFirstColum(Color color_TextFirstColum){this.color_TextFirstColum = color_TextFirstColum;}
    public Color getColor_TextFirstRows(){return color_TextFirstRows;}
    public void setColor_TextFirstRows(Color color_TextFirstRows){this.color_TextFirstRows = color_TextFirstRows;}
    public Color getColor_TextHeadline(){return color_TextHeadline;}
    public void setColor_TextHeadline(Color color_TextHeadline){this.color_TextHeadline = color_TextHeadline;}
    public Color getColor_firstCell(){return color_firstCell;}
    public void setColor_firstCell(Color color_firstCell){this.color_firstCell = color_firstCell;}
    public Color getColor_firstColumn(){return color_firstColumn;}
    public void setColor_firstColumn(Color color_firstColumn){this.color_firstColumn = color_firstColumn;}
    public Color getColor_firstRow(){return color_firstRow;}
    public void setColor_firstRow(Color color_firstRow){this.color_firstRow = color_firstRow;}
    public Color getColor_left(){return color_left;}
    public void setColor_left(Color color_left){this.color_left = color_left;}
    public Color getColor_lines(){return color_lines;}
    public void setColor_lines(Color color_lines){this.color_lines = color_lines;}
    public Color getColor_markedColumns(){return color_markedColumns;}
    public void setColor_markedColumns(Color color_markedColumns){this.color_markedColumns = color_markedColumns;}
    public Color getColor_top(){return color_top;}
    public void setColor_top(Color color_top){this.color_top = color_top;}
    public Color[] getColor_palette(){return this.color_palette;}
}
