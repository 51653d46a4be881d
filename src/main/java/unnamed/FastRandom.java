/*
 * Subclasses java.util.Random so that every draw comes from one 64-bit xorshift state, seeded from
 * the clock; the bounded, double and float methods all build on nextLong.
 */
package unnamed;

import java.util.Random;

/**
 * Replacement for java.util.Random whose values come from a xorshift generator.
 */
public class FastRandom extends Random {
	
	
private long id;

public FastRandom(){this.setSeed(System.currentTimeMillis());}
public int next(int nb){
	if (nb<=0) throw new IllegalArgumentException("FastRandom.nextInt() numberOfBits must be positive");
	// Keeps the low nb bits of the next state; for nb=3 the mask is 7, giving 0 to 7.
	return (int)(nextLong() & ((1L<<nb)-1L));}
public int nextInt(){ return (int)nextLong();}
public long nextLong(){
	long a=this.id;
	a ^= (a << 21);
	a ^= (a >>> 35);
	this.id = a ^ (a << 4);
	return this.id;}

public void setSeed(long seed){this.id=seed;}
public int nextInt(int bound) { return Math.abs(nextInt()%bound); }
public double nextDouble() {return(((long)next(26)<<27)+next(27))/(double)(1L<<53);}
public float nextFloat() {return next(24) / ((float)(1<<24));}
}
