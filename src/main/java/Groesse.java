class Groesse {
	String name;
	String[] eh;
	
	long[] uf1;
	long[] uf2;
	    
	Groesse(String name, String[] keys, long[][] pairs) {
		// Arrays are stored by reference, not copied.
		this.name = name;
		this.eh = keys;
		// pairs needs at least two rows; fewer throws ArrayIndexOutOfBoundsException.
		this.uf1 = pairs[0];
		this.uf2 = pairs[1];
	}
}
