package belrino.logic;

import belrino.gui.MainFrame;

/**
 * starts the program
 * and handles program arguments
 */
public class Main {

	public static void main(String[] args) {
		// Create view
		MainFrame m_frame = new MainFrame();
		m_frame.setVisible(true);
		
		// Only the first argument is checked; "-color" opens colour settings after the frame is
		// shown.
		if(args.length > 0){
			if (args[0].equals("-color")){
				System.out.println("Start color settings");
				m_frame.startColorSettings();
			}
		}
	}

}
