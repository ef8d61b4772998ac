/*
 * Renders the field panel into an off-screen RGB image and saves it as a PNG file. store creates
 * the image, myPaintFunction clears it to white and has the panel paint onto it, then ImageIO
 * writes it out.
 */
package belrino.logic;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import belrino.gui.FieldPanel;

public class ImageStore {

	private FieldPanel f_panel;
	
	public ImageStore (FieldPanel parent) {
		this.f_panel = parent;
	}
	
	public void myPaintFunction(Graphics2D g, int iWidth, int iHeight, String sImgFilename) {
	    // set the background color and fill the rectangle
		Color c = g.getColor();
	    g.setColor(Color.WHITE);
	    g.fillRect(0, 0, iWidth, iHeight);
	    // Restores the original colour so the panel starts painting with it rather than white.
	    g.setColor(c);
	    
	    f_panel.paint(g);
	}
	
	public void store (int iWidth, int iHeight, String sImgFilename) throws Exception {
		  final BufferedImage img;
		  img = new BufferedImage(iWidth, iHeight, BufferedImage.TYPE_INT_RGB);
		  myPaintFunction(img.createGraphics(), iWidth, iHeight, sImgFilename);
		  try {
		    ImageIO.write(img, "png", new File(sImgFilename) );
		  } catch (Exception ex) {
		    // Any write failure becomes a plain Exception naming the target file.
		    throw new Exception("\nError: Image storing to '" + sImgFilename + "' failed: " + ex.getMessage());
		  }
	}
	
}
