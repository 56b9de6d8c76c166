/*
 * Frames a component with four side panels that share a title. Both constructors go through
 * chiselFrameMain, which places the sides at the border edges and the component at the center.
 * setTitle pushes a new title into each side panel's panelTitle field and repaints each one.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Panel;

public class JDPChiselFramePanel extends Panel {
	String panelTitle;

	JDPChiselFrameSidePanel north,east,west,south;

	Component insidePanel;

	/**
	 * Unlike the inherited removeAll, this keeps the four side panels, so a new center component
	 * can be added.
	 */
	public void removeAll(){
		Component[] cx=this.getComponents();
		
		// keep the frame's side panels, remove everything else
		for(int i=0;i<cx.length;i++) 
			if (!cx[i].equals(north)&&!cx[i].equals(south)&&!cx[i].equals(east)&&!cx[i].equals(west))
			   this.remove(cx[i]);
		
	}

	void chiselFrameMain(JDPUser user,String title, Component comp,String po) {

		panelTitle = title;
		insidePanel = comp;


		setLayout(new BorderLayout());

		// Each side panel gets its edge name, the title and the position string passed to the
		// constructor.
		north = new JDPChiselFrameSidePanel(user,"North", this.panelTitle,po);
		east = new JDPChiselFrameSidePanel(user,"East", this.panelTitle,po);
		west = new JDPChiselFrameSidePanel(user,"West", this.panelTitle,po);
		south = new JDPChiselFrameSidePanel(user,"South", this.panelTitle,po);

		add("North", north);
		add("East", east);
		add("West", west);
		add("South", south);

		if (insidePanel != null)
			add("Center", insidePanel);
	}

	public String getTitle() {
		return panelTitle;
	}

	/**
	 * Needs the side panels created by chiselFrameMain; the constructors create them.
	 */
	public void setTitle(String panelTitle) {
	    this.panelTitle = panelTitle;
		north.panelTitle=panelTitle;
		east.panelTitle=panelTitle;
		west.panelTitle=panelTitle;
		south.panelTitle=panelTitle;
		north.repaint();
		east.repaint();
		west.repaint();
		south.repaint();
	}

	public JDPChiselFramePanel(JDPUser user, String title, Component comp,String pos) {
		chiselFrameMain(user,title, comp,pos);
	}

	public JDPChiselFramePanel(JDPUser user, String title) {
		chiselFrameMain(user,title, null,"North");
	}
}
