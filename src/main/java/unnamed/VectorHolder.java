/*
 * Constructor allocates a java.util.Vector and discards it, keeping nothing.
 */
package unnamed;

import java.util.Vector;

public final class VectorHolder{

	public VectorHolder(){
		new Vector();
	}
	
}
