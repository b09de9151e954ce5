class Groesse {
	String name;
	String[] eh;
	
	long[] uf1;
	long[] uf2;
	    
	Groesse(String name, String[] eh, long[][] uf) {
		// Arrays are stored by reference, not copied.
		this.name = name;
		this.eh = eh;
		// uf needs at least two rows; fewer throws ArrayIndexOutOfBoundsException.
		this.uf1 = uf[0];
		this.uf2 = uf[1];
	}
}
