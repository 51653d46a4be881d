package unnamed;

/**
 * A rectangular region and its position.
 */
public class Region
{

  /**
   * Plain mutable rectangle; setRegion stores values as given, with no checks.
   */
  public int regionX = 0;
  public int regionY = 0;
  public int regionWidth = 0;
  public int regionHeight = 0;

  public void setRegion(int x, int y, int width, int height)
  { 	
	regionX = x;
    regionY = y;
	regionWidth = width;
	regionHeight = height;
	
  }

  // reset the region to 0
  public void  reset()
  {

       regionX = 0;
       regionY = 0;
        regionWidth = 0;
        regionHeight = 0;
  }
}
