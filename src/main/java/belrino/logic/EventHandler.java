package belrino.logic;

import java.util.LinkedList;
import java.util.List;

import belrino.gui.MainFrame;

public class EventHandler {

	private MainFrame parent;
	private List<Event> events = new LinkedList<Event>();
	
	public EventHandler(MainFrame parent){
		this.parent = parent;
	}
	
	/**
	 * Calls handleEvent before any check, so it has already run when an exception keeps e out of
	 * the list and the panel.
	 */
	public void add (Event e) throws TooManyIntersectException {
		
		parent.getField_panel().getF_drawer().handleEvent(e);
		
    	Event event_intersect = null;
    	List<Event> event_list = new LinkedList<Event>();
    	for (Event e2 : events){
    		if ( intersect(e , e2) ){
    			event_list.add(e2);
    		}
    	}
    	
    	// Rows only alternate between two values, so neighbours of e that overlap each other
    	// cannot all be kept apart from e.
    	if (event_list.size() > 1){
    		//test if two or more events intersects
    		for(int i = 0; i < event_list.size(); i++){
    			for(int j = 1 + i; j < event_list.size(); j++){
    				if (intersect(event_list.get(i), event_list.get(j) ) ){
    					throw new TooManyIntersectException("To many event-intersections!");
    				}
    			}
    		}
    	}
    	
    	if (event_list.size() > 0){
	    	int status_ints = Event.ROW_ONLY;
	    	for (int i = 0; i < event_list.size(); i++){
	    		System.out.println("" + i + ": " + event_list.get(i).getStatus_row());
	    		if (event_list.get(i).getStatus_row() != Event.ROW_ONLY){
	    			// Neighbours with no ROW_ONLY event between them must share one row, or e fits
	    			// on neither.
	    			if (status_ints == Event.ROW_ONLY || status_ints == event_list.get(i).getStatus_row()){
	    				status_ints = event_list.get(i).getStatus_row();
	    			} else {
	    				throw new TooManyIntersectException("To many event-intersections!");
	    			}
	    		} else {
	    			// A ROW_ONLY neighbour overlaps nothing else, so it binds no row and
	    			// status_ints keeps the row of the neighbours before it.
	    		}
	    	}
	    	// status_ints now holds the row of the neighbours that are not on ROW_ONLY, or ROW_ONLY
	    	if (status_ints != Event.ROW_ONLY){
	    		//some intersects with same status
	    		if (status_ints == Event.ROW_UP){
	    			// e always takes the row its neighbours are not on, so overlapping events
	    			// never share ROW_UP or ROW_DOWN.
	    			e.setStatus_row(Event.ROW_DOWN);
	    			for (Event ev : event_list){
	    				ev.setStatus_row(Event.ROW_UP);
	    			}
	    		} else {
	    			e.setStatus_row(Event.ROW_UP);
	    			for(Event ev : event_list){
	    				ev.setStatus_row(Event.ROW_DOWN);
	    			}
	    		}
	    	} else {
	    		e.setStatus_row(Event.ROW_UP);
	    		for (Event ev : event_list){
	    			ev.setStatus_row(Event.ROW_DOWN);
	    		}
	    	}
    	}    	
    	
    	// Reached only when no exception was thrown.
    	parent.getField_panel().add(e.getjLabel_text() );
    	events.add(e);
	}
	
	public void remove (Event e) {
		
		if (events.remove(e)){
			parent.getField_panel().remove(e.getjLabel_text() );
			
			if (e.getStatus_row() != Event.ROW_ONLY){
				// recalculate status_row at intersection-items of event e
				Event[] e_list = listIntersects(e);
				
				int sec_intersects = 0;

				for (int i = 0; i < e_list.length; i++){
					// An event counts as intersecting itself (point events always, ranges with
					// non-negative width), so a count of 1 means nothing else overlaps it and it
					// goes back to ROW_ONLY.
					sec_intersects = listIntersects (e_list[i]).length;
					if (sec_intersects == 1){
						e_list[i].setStatus_row(Event.ROW_ONLY);
					}
				}
			}
		}
	}
	
	private Event[] listIntersects(Event e){
		
		List<Event> list = new LinkedList<Event>();
		
		for(Event event : events){
			
			if(intersect(event, e)) {
				list.add(event);
			}
		}
		
		Event[] e_arr = new Event[list.size()];
		for (int i = 0; i < list.size(); i++){
			e_arr[i] = list.get(i);
		}
		
		return e_arr;
	}
	
	/**
	 * Edges are inclusive and the row is ignored: posX 10 with width 5 matches x from 10 to 15.
	 */
	public Event[] intersectAt(int posX, int posY){
		
		List<Event> events_list = new LinkedList<Event>();
		for (Event e : this.events){
			if (		e.getPosX() <= posX && e.getPosX() + e.getWidth() >= posX
					&& 	e.getPosY() <= posY && e.getPosY() + e.getHeight() >= posY 	){
				events_list.add(e);
			}
		}
		
		return events_list.toArray(new Event[0]);
	}
	
	/**
	 * Like intersectAt, but limited to one zeile and checked only on the x axis.
	 */
	public Event[] intersectAtX (int zeile, int posX){
		List<Event> events_list = new LinkedList<Event>();
		for (Event e : this.events){
			if (e.getZeile() == zeile && e.getPosX() <= posX && e.getPosX() + e.getWidth() >= posX){
				events_list.add(e);
			}
		}
		
		return events_list.toArray(new Event[0]);
	}
	
	public boolean intersect (Event e1, Event e2) {
		
		if (e1.getZeile() != e2.getZeile()){
			return false;
		}
		
		// sort events
		int i = e1.compareTo(e2);
		if (i > 0){
			Event e_swap = e1;
			e1 = e2;
			e2 = e_swap;
		}
		
		// test intersections
		if (e1.getStatus_event() == Event.EVENT_PUNKT
			&&  e2.getStatus_event() == Event.EVENT_PUNKT ){
			
			// Points closer than 2 apart intersect: 5 and 6 do, 5 and 7 do not.
			if (Math.abs(e1.getPosXPunkt() - e2.getPosXPunkt()) < 2){
				return true;
			} else {
				return false;
			}
		} else {
			if (e1.getStatus_event() != Event.EVENT_PUNKT
				&& e2.getStatus_event() != Event.EVENT_PUNKT){
				
				// Only the case of e1 ending before e2 starts is tested, so this relies on the
				// swap above putting the earlier event first. Touching ends intersect: 0 with
				// width 10 and 10.
				if (e1.getPosX() + e1.getWidth() < e2.getPosX()){
					return false;
				}
				
				return true;
			} else {
				// one ore more intersections must occur with a point-event
				if (e1.getStatus_event() == Event.EVENT_PUNKT){
					
					// A point on either edge of the range counts as inside.
					if (	e1.getPosXPunkt() < e2.getPosX()
							|| e1.getPosXPunkt() > (e2.getPosX() + e2.getWidth() ) ){
						return false;
					}
				} else {
					
					if (e2.getPosXPunkt() < e1.getPosX() 
						|| e2.getPosXPunkt() > (e1.getPosX() + e1.getWidth())){
						return false;
					}
				}
			}
			
		}
		
		return true;
	}
	
	public List<Event> getEvents() {
		// Returns the live list, so changes made by callers affect this handler.
		return events;
	}


	public void setEvents(List<Event> events) {
		this.events = events;
	}

	public MainFrame getParent() {
		return parent;
	}
}
