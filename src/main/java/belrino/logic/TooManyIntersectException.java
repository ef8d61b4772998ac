/*
 * Checked exception EventHandler.add throws when overlapping events cannot share two rows.
 */
package belrino.logic;

public class TooManyIntersectException extends Exception {

	public TooManyIntersectException(){
		super();
	}
	
	public TooManyIntersectException(String msg){
		super(msg);
	}
}
