/*
 * Draws a pie or bar chart from parallel vectors of label and value strings into an offscreen AWT
 * image, and keeps per-row extras for a web page: "#rrggbb" colour keys, image-map coordinates and
 * the map shape. The constructor reads options from a RepDef, sizes the image, builds the colour
 * keys and calls makeChart, which scans the values for minimum, maximum and total before a pie or
 * bar drawing path runs. The bar path derives a padded floor and ceiling, a grid step and a
 * pixels-per-value scale from those figures. A hidden Frame creates every offscreen image, so
 * writeColorKeyBoxes must run before cleanUp disposes of it.
 */
package lotus.notes.apps.reports;

import Acme.JPM.Encoders.GifEncoder;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Vector;
import lotus.notes.addins.InternationalResources;

public class RepChart
{

/*****************************************************************************/
/*
 * static class data
 */
	public final static int cNoChart    = 0;
	public final static int cPieChart   = 1;
	public final static int cBarChart   = 2;

	/**
	 * A configured item limit of -1 is replaced in the constructor by the number of value rows.
	 */
	public final static int cAllItems   = -1;
	/**
	 * Any smaller limit is raised to this, so a limit of 3 becomes 10; loops still stop at the end
	 * of the value vector.
	 */
	public final static int cMinChartItems = 10;
	
	public final static boolean cUseLegend = true;
	public final static boolean cNoLegend  = false;
	
	public final static boolean cUseAxis = true;
	public final static boolean cNoAxis  = false;
	
	public final static String cRectShape   = "RECT";
	public final static String cPolyShape  = "POLYGON";
	public final static String cCircleShape = "CIRCLE";
	
	public final static int cPieChartSize       = 250;
	public final static int cPieChartLeftMargin = 100;
	public final static int cBarChartHeight     = 250;
	public final static int cBarChartWidth      = 500;
	public final static int cBarChartLeftMargin = 10;
	
	/**
	 * Added to the width, and for a pie also to the height, only when no legend is used.
	 */
	public final static int cLegendExtra       = 180;
	public final static int cAxisExtra         = 40;
	public final static int cColorKeyBoxSize   = 20;
	public final static int cChartHorizMargin  = 10;
	public final static int cChartVertMargin   = 2;
	/**
	 * Percent of the value spread added above the maximum and below the minimum in
	 * calcBarVertMargin.
	 */
	public final static int cBarVertMarginPct  = 20;
	/**
	 * Pixel height of the whole floor-to-ceiling range in calcPixelsPerValue, matching the
	 * 250-pixel chart height less the 2-pixel margin at top and bottom.
	 */
	public final static int cBarMaxHeight      = 246;
	
	/**
	 * The grid step is the rounded value range divided by this count.
	 */
	public final static int cGridDivisions     = 10;
	public final static int cGridLabelSpace    = 10;
	public final static int cGridFontSize      = 10;
	public final static int cGridFontStyle     = Font.PLAIN;
	public final static String cGridFontFace   = "Ariel";
	
	/**
	 * Used as the exception message when a pie total is zero or a grid interval comes out as zero.
	 */
	private String cBadChartError = "error_gif_failed"; // a resource key, as the agent reads it
     

/*****************************************************************************/
/*
 * class data
 */
	public final static String cGifExt = ".gif";
	private InternationalResources international_string;  // international support
	private static Vector sRowColors = new Vector(); // fixed row colors (for keys)
	private static Vector sBarColors;    // fixed bar colors
	
	/**
	 * Both lists hold ten entries, and index i gives row i its key code and its bar colour; the
	 * key and box loops never go past the row-code list's size.
	 */
	static
	{
		sRowColors.addElement( new Integer(2));
		sRowColors.addElement( new Integer(4));
		sRowColors.addElement( new Integer(3));
		sRowColors.addElement( new Integer(7));
		sRowColors.addElement( new Integer(14));
		sRowColors.addElement( new Integer(5));
		sRowColors.addElement( new Integer(6));
		sRowColors.addElement( new Integer(8));
		sRowColors.addElement( new Integer(10));
		sRowColors.addElement( new Integer(0));
	
		sBarColors = new Vector();
		sBarColors.addElement( Color.red );
		sBarColors.addElement( Color.blue );
		sBarColors.addElement( Color.green );
		sBarColors.addElement( Color.cyan );
		sBarColors.addElement( Color.gray );
		sBarColors.addElement( Color.magenta );
		sBarColors.addElement( Color.yellow );
		sBarColors.addElement( Color.red.darker() );
		sBarColors.addElement( Color.blue.darker() );
		sBarColors.addElement( Color.black );
	}
	
//********************************************************************************

	public static void writeImageAsGif(
				Image 	inImage, 
				String 	inFilePathname ) throws Exception
									
	{
		// Stays null if the encoder class is missing, so closing it in the handler throws, and the
		// empty catch swallows that.
		FileOutputStream w = null;
		
		try
		{
			// Checks that the encoder class can be loaded before any file is opened; only that
			// failure is handled here, while I/O or encoding exceptions propagate with the stream
			// left open.
			Class.forName( "Acme.JPM.Encoders.GifEncoder" );
			w = new FileOutputStream( inFilePathname );
			GifEncoder gifEncoder = new GifEncoder( inImage, w ); 
			gifEncoder.encode( ); 
			w.close();
		} catch ( ClassNotFoundException e )
		{
			try
			{
				w.close();
			} catch ( Exception ee )
			{			
			}
			
			// Removes any file left at the path, then reports the missing encoder through the
			// message "no_acme_package".
			File f = new File( inFilePathname );	
			f.delete();

			throw new Exception( "no_acme_package" );
		}
	}
					 
	
/*****************************************************************************/
/*
 * object data initialized by constructor
 */
	protected int mChartType;   // Chart type
	protected int mChartWidth;  // Width (in pixels) of chart image 
	protected int mChartHeight; // Height (in pixels) of chart image 
	protected int mAxisHeight;  // Height (in pixels) of lower axis portion of image
	protected int mChartItemMax;  // Maximum number of rows to charted
	protected boolean mUseLegend;   // Should chart include legend?
	protected boolean mUseAxis;     // Should chart include section for labels from X axis?
	protected int mAxisWidth;   // Maximum number of chars displayed from X axis labels
	protected String mAxisDelims;  // Chars breaks (as long as certain # chars are reached)
	protected Vector   mLabels;   // Chart row labels
	protected Vector   mValues;   // Chart row values
	protected String   mChartSpec = ""; // Temporary chart image file
	protected Vector   mColorKeyBoxSpecs = new Vector(); // Temporary color key file pathnames
	protected Vector   mColorKeyHexStrings = new Vector(); // Strings in RGB format "#rrggbb"
	/**
	 * One "x1,y1,x2,y2" string per bar actually drawn; rows with no positive value add none, so
	 * positions need not match row indices.
	 */
	protected Vector   mAreaCoords = new Vector(); // Special image map coord string
	protected String   mAreaShape = new String(cRectShape); // Special image map shape
	/**
	 * Counter that makeTempSpec appends to temp names so two calls in the same millisecond differ.
	 */
	protected int	mCycleCount;
/*****************************************************************************/
/*
 * object data
 */
	protected Image mImage;  // chart image
	/**
	 * Must be displayable (see addNotify in the constructor) for createImage to return an image;
	 * set to null by cleanUp.
	 */
	Frame mImageWin;  // window used to make chart
	
/*****************************************************************************/
/*
 * accessors/mutators
 */
	public int getChartType() { return mChartType;  }
	public int getChartWidth() { return mChartWidth; }
	public int getChartHeight() { return mChartHeight; }
	public int getChartItemMax(){ return mChartItemMax; }
	public boolean useLegend() { return mUseLegend; }
	public boolean useAxis() { return mUseAxis; }
	public int axisWidth() { return mAxisWidth; }
	public String axisDelims() { return mAxisDelims; }
	
	public Vector getLabels()      { return mLabels; }
	public Vector getValues()      { return mValues; }
	
	public Vector getColorKeyBoxSpecs() { return mColorKeyBoxSpecs; }
	public Vector getColorKeyHexStrings() { return mColorKeyHexStrings; }
	public Vector getAreaCoords() { return mAreaCoords; }
	public String getAreaShape() { return mAreaShape; }
	
	public Image getImage() { return mImage; }
	
	/**
	 * Throws if makeChart fails, for example on a non-numeric value string or an all-zero pie; the
	 * Frame is disposed of first.
	 */
	public RepChart( RepDef 	inDef, 
					 Vector 	inLabels, 
					 Vector 	inValues ) throws Exception
	{
		international_string = 
			new InternationalResources( "lotus/notes/apps/reports/ReportsResources" );

		mChartType = inDef.getChartType();
		mUseLegend = inDef.useLegend();
		mUseAxis   = inDef.useAxis();
		mAxisWidth = inDef.getAxisWidth();
		mAxisDelims = inDef.getAxisDelims();
		mLabels    = inLabels;
		mValues    = inValues;
		mChartItemMax = inDef.getChartItemMax(); 
	 	// Example: limit -1 with 4 values gives 4, which the next line raises to 10.
	 	mChartItemMax = (mChartItemMax == cAllItems) ? inValues.size() : mChartItemMax;
	 	mChartItemMax = Math.max( mChartItemMax, cMinChartItems );

		mImageWin = new Frame();
		// Makes the Frame displayable without showing it; AWT returns null from createImage for a
		// component that is not.
		mImageWin.addNotify();
	                        
		// Set chart pixel dimensions based on type and options
		//
		mAxisHeight = 0;
		 
		// Without a legend the chart is widened by 180 pixels (a pie also gets 180 more height); a
		// bar chart with an axis gets 40 extra pixels below the plot for row labels.
		switch( mChartType )
		{
		 	case cPieChart: mChartWidth  = cPieChartSize+ (mUseLegend ? 0 : cLegendExtra);
						    mChartHeight = cPieChartSize + (mUseLegend ? 0 : cLegendExtra);
						    break;
		 
			case cBarChart: mChartWidth  = cBarChartWidth + (mUseLegend ? 0 : cLegendExtra);
							mChartHeight = cBarChartHeight;
							if ( mUseAxis )
							{
								mAxisHeight = cAxisExtra;
							}
							break;
		}

		// Gen the cute keys
		//
		makeColorKeyHexStrings();

		// Create graphic image
		//
		try
		{
			makeChart();
		} catch ( Exception e )
		{
			cleanUp(); // no chart: its window goes, as after one
			throw e;
		}
	}
	
	/**
	 * Writes nothing when the chart image could not be created.
	 */
	public void writeAsGif( String inFileName ) throws Exception
	{
		if ( mImage == null )
		{
			return;
		}
		
		writeImageAsGif( mImage, inFileName );
	}
			

	/**
	 * Remembers the generated name in mChartSpec and returns it.
	 */
	public String writeAsTempGif( String inPathPrefix ) throws Exception
	{
		mChartSpec = makeTempSpec( inPathPrefix );
		writeAsGif( mChartSpec );

		return mChartSpec;
	}
	
	/**
	 * Builds prefix + milliseconds + "-" + counter + ".gif", for example prefix p, time 123456 and
	 * counter 1 give p123456-1.gif; synchronized so concurrent callers on one chart get different
	 * counter values.
	 */
	public synchronized String makeTempSpec( String inPathPrefix )
	{
		mCycleCount++;	
   		// The counter cycles through 0 to 1000, so the first call after 1000 yields 0.
   		if ( mCycleCount > 1000 )
   		{
   			mCycleCount = 0;
   		}		
		
		java.util.Date date = new java.util.Date();
		long tNow = date.getTime();		
   		String tempSpec = inPathPrefix + tNow + "-" + mCycleCount + cGifExt;

   		return tempSpec;
	}

	/**
	 * Box files are named by colour hex, so every chart sharing a colour shares one file and an
	 * existing file is reused without redrawing; the spec list is rebuilt on each call.
	 */
	public void writeColorKeyBoxes( String inPathPrefix ) throws Exception
	{
   		mColorKeyBoxSpecs.removeAllElements();
   		
		int cnt = Math.min( mChartItemMax, mValues.size());
		// At most ten boxes, and no more than the value rows and the item limit; for example 25
		// rows with limit 20 give 10.
		cnt = Math.min( cnt, sRowColors.size());

		for ( int i = 0; i < cnt; i++ )
		{
			Color color = getColorForBar( i );
			if ( color == null )
			{
				continue;
			}

			String hexKey = makeColorHexString( color );
			String boxSpec = inPathPrefix + hexKey + cGifExt;
			mColorKeyBoxSpecs.addElement( boxSpec );

			File f = new File( boxSpec );
			
			if ( !f.exists())
			{
				Image boxImage = mImageWin.createImage( cColorKeyBoxSize, cColorKeyBoxSize );
				// Without an offscreen image the method stops early, leaving the spec list holding
				// only the earlier boxes.
				if ( boxImage == null )
				{
					return;
				}	
				
				Graphics g = boxImage.getGraphics();
				g.setColor( color );
				g.fillRect( 0, 0, cColorKeyBoxSize, cColorKeyBoxSize );
				writeImageAsGif( boxImage, boxSpec );
			}
		}
	}

	/**
	 * Uses the same count and colour order as writeColorKeyBoxes, so the nth key string and the
	 * nth box file describe the same row.
	 */
	private void makeColorKeyHexStrings()
	{
   		mColorKeyHexStrings.removeAllElements();

		int cnt = Math.min( mChartItemMax, mValues.size());
		cnt = Math.min( cnt, sRowColors.size());

		for ( int i = 0; i < cnt; i++ )
		{
			Color color = getColorForBar( i );
			if ( color == null )
			{
				continue;
			}

			String hexKey = makeColorHexString( color );
			mColorKeyHexStrings.addElement( "#" + hexKey );
		}
	}
	
	/**
	 * Builds six lowercase hex digits; for Color.red the parts are "ff", "0" and "0", padded to
	 * "ff0000".
	 */
	private String makeColorHexString( Color inColor )
	{
		String reds   = Integer.toHexString( inColor.getRed() );
		String greens = Integer.toHexString( inColor.getGreen() );
		String blues  = Integer.toHexString( inColor.getBlue() );

		reds = (reds.length() < 2) ? ("0" + reds) : reds;
		greens = (greens.length() < 2) ? ("0" + greens) : greens;
		blues = (blues.length() < 2) ? ("0" + blues) : blues;

		return reds + greens + blues;
	}
	
	/**
	 * Empty and null value strings are ignored for the minimum, maximum and total but still occupy
	 * a row position in the drawing methods.
	 */
	private void makeChart() throws Exception
	{
		int total  = 0; // Sum of stat values (for pie chart)
		int minVal = Integer.MAX_VALUE; // Minimum stat value
		int maxVal = Integer.MIN_VALUE; // Maximum stat value

		String valStr;
		int   stat;
			
		for ( int i = 0; (i < mChartItemMax) && (i < mValues.size()); i++ )
		{
			valStr = (String)mValues.elementAt(i); 
			if ( (valStr == null) || (valStr.length() < 1) )
			{
				continue;
			}
			
			// A non-numeric value string throws NumberFormatException, which aborts the
			// constructor.
			stat = new Integer(valStr).intValue();

			if ( stat < minVal )
			{
				minVal = stat;
			}
				
			if ( stat > maxVal )
			{
				maxVal = stat;
			}
			
			total += stat;
		}	
		
		// Handle values not present
		//
		minVal = (minVal == Integer.MAX_VALUE) ? 0 : minVal;
		maxVal = (maxVal == Integer.MIN_VALUE) ? 0 : maxVal;

		// Check for no useful values
		//
		if ( maxVal < 1 )
		{
			// When no value reaches 1 the scale is forced to 0..2 so the bar grid still has a
			// range.
			minVal = 0;
			maxVal = 2;	
		}
		
		// Fudge to kill div by 0s
		//
		if ( minVal == maxVal )
		{
			// Equal extremes get a spread; for example all values 50 give a minimum of ceil(45.0)
			// = 45.
			minVal = (int)Math.ceil( maxVal * 0.9 );
		}
		
		// Create graphic as an Java image
		//
		makeImage();  // sets mImage

		// A chart type other than pie or bar leaves the image white with nothing drawn.
		switch( mChartType )
		{
			case cPieChart: mAreaShape = cPolyShape;
							makePieChart( total );
							break;
						
								
			case cBarChart: mAreaShape = cRectShape;
			 				makeBarChart( minVal, maxVal );
							break;
		}
		
	}

	private void makeImage()
	{
		// Height includes the axis strip; the image is filled white so undrawn areas are not left
		// uninitialised.
		mImage = mImageWin.createImage( mChartWidth, mChartHeight + mAxisHeight );
		if ( mImage == null )
		{
			return;
		}	
		Graphics g = mImage.getGraphics();
		g.setColor( Color.white );
		g.fillRect( 0, 0, mChartWidth, mChartHeight + mAxisHeight );
	}

	/**
	 * Slices run counterclockwise from the three o'clock position, in row order, each coloured
	 * like its bar.
	 */
	private void makePieChart( int inTotal ) throws Exception
	{
		if ( inTotal == 0 )
		{
			throw new Exception ( cBadChartError );
		}
		
		Graphics g = mImage.getGraphics();
			
		int start = 0; // start of part in degrees
		int span  = 0; // length of part in degrees
		int val   = 0; // current stat value
		
		for ( int i = 0; (i < mChartItemMax) && (i < mValues.size()); i++ )
		{
			g.setColor( getColorForBar(i) );
	
			val = getValue( mValues, i );
			if ( val < 0 )
			{	
				continue;
			}
			// Integer division truncates; seven values of 1 give 360 * 1 / 7 = 51 degrees each.
			span  = val * 360 / inTotal;

			// The last row charted takes whatever remains of the circle, so in that example it
			// gets 360 - 306 = 54 degrees and the pie closes.
			span = ((i == mChartItemMax - 1)||(i == mValues.size() - 1)) ? (360 - start) : span;
			 
			g.fillArc( 0, 0, cPieChartSize, cPieChartSize, start, span );
			
			start += span;
		}	
	}

	/**
	 * Draw order matters: grid lines first so bars cover them, then the base line, the optional
	 * row labels and the bars.
	 */
	private void makeBarChart( int inMinVal, int inMaxVal) throws Exception
	{
		Graphics g = mImage.getGraphics();
		            
		// Draw the grid system to the left of the chart with Y-axis labels
		//
		int gridWidth = drawBarChartGrid( g, inMinVal, inMaxVal ); // width of the grid label area

		// Get the current bar's location and sizes
		//
		int totRows = Math.min( mChartItemMax, mValues.size());
		int barSpaceWidth = cBarChartLeftMargin + gridWidth; // width between plot start and first bar
		// Bars and gaps of equal width alternate, with one gap before the first bar and one after
		// the last; width 500, grid 30 and 5 rows give (500 - 30 - 10) / 11 = 41 pixels each.
		int barWidth = (mChartWidth - gridWidth - cBarChartLeftMargin) / (2 * totRows + 1);
		int barX = barSpaceWidth + barWidth;  // X of start of current bar
			
		// Bar bottoms sit 2 pixels above the bottom of the plot area, above the axis strip.
		int barBaseY = mChartHeight - cChartVertMargin; // Y of bottom of current bar
		
		// Draw the X axis bar (part of bar chart)
 	 	//
		drawBaseLine( g, barX, barBaseY, totRows, barWidth );

		// Draw the label area below the X axis for the row labels
		//
		if ( useAxis() )
		{
			drawAxis( g, barX, barBaseY, totRows, barWidth );
		}
		
		// Draw the bars for each row
		//
		drawBars( g, barX, barBaseY, totRows, barWidth, inMinVal, inMaxVal );
	}
 
//**************************************************************************

	private int drawBarChartGrid( Graphics g, int inMinVal, int inMaxVal ) throws Exception

	{
		// Do some setup
		
		int nextY = 0; 
		
		// With minimum 45 and maximum 50 the margin is 2, so the grid spans 43 to 52 with an
		// interval of 1.
		int floor = calcBarFloor( inMinVal, inMaxVal );
		int ceil  = calcBarCeil(  inMinVal, inMaxVal );
		
		int range = Math.abs( ceil - floor );
		int interval = calcGridScale( range ); // 'naturalized'

		// Use this to approx the longest label
		Font boldFont = new Font( cGridFontFace, cGridFontStyle, cGridFontSize );
		FontMetrics fmi = g.getFontMetrics( boldFont );
		
		int lineH = fmi.getHeight();
		// Sized from the ceiling label, the widest one expected, so every label fits to the left
		// of the lines.
		int leftOfGrid = fmi.stringWidth( numericLabelFor( ceil )) + cBarChartLeftMargin;
		// Labels are placed bottom-up, and each must start at least one line height above the
		// previous one.
		nextY = mChartHeight - cChartVertMargin - lineH;

		for ( int i = floor; i < ceil; i++ ) // step by 1 for scale
		{       
			// An interval of 0 draws a line at every value; otherwise only multiples of the
			// interval get one.
			if (!((interval == 0) || (i % interval == 0 )))
			{
				continue;
			}
			
			int barHeight = calcBarHeight( i, inMinVal, inMaxVal );
			int leftOfLine = cBarChartLeftMargin + leftOfGrid;
			int y = mChartHeight - cChartVertMargin - barHeight;
			String label = numericLabelFor( i );
			int textStartX = leftOfLine - fmi.stringWidth( label ) - cBarChartLeftMargin;
			int textStartY = y + (lineH / 2) - 1;

			// Skips a label that would overlap the one below it or run into the top line of the
			// image.
			if (( textStartY >= nextY ) || ( textStartY <= lineH ))
			{	
				continue;
			}
			
			nextY = textStartY - lineH;

			g.setColor( Color.black );
			g.drawString( label, textStartX, textStartY );g.setColor( Color.lightGray );
			g.drawLine( leftOfLine, y, mChartWidth - cBarChartLeftMargin, y );
		}

		// Callers use this as the grid label area's width when placing the first bar.
		return leftOfGrid;
	}
		
//**************************************************************************

	private void drawBaseLine( Graphics g,
			  			   int inBarX,
			   			   int inBarY,
			   			   int inTotBars,
			   			   int inBarWidth )
	{
		// The line runs from the gap before the first bar to the end of the gap after the last,
		// capped at 10 pixels from the right edge; with x 81, width 41 and 5 rows the end is
		// min(491, 490) = 490.
		int maxX = Math.min( inBarX + (inTotBars * (inBarWidth * 2)), mChartWidth - cBarChartLeftMargin );
		g.setColor( Color.black );
		g.drawLine( inBarX - inBarWidth, inBarY, maxX, inBarY );
		g.drawLine( inBarX - inBarWidth, inBarY + 1, maxX, inBarY + 1 );
	}

//**************************************************************************

	private void drawAxis( Graphics g,
			  			   int inBarX,
			   			   int inBarY,
			   			   int inTotBars,
			   			   int inBarWidth )
	{
		int labelX         = inBarX + (inBarWidth / 2);
		// With a 40-pixel axis strip and base y 248 the label centre line is y 268, and the
		// baseline sits half a line above it.
		int labelY         = inBarY + (mAxisHeight / 2);
		String labelRawStr;
		String labelStr;
		
		Font boldFont = new Font( cGridFontFace, cGridFontStyle, cGridFontSize - 1 );
		g.setFont( boldFont );
		FontMetrics fmi = g.getFontMetrics( boldFont );
		
		int lineH = fmi.getHeight();

		g.setColor( Color.black );

		// Label x advances one bar-plus-gap per row even when a label is skipped, so each label
		// stays centred under its own bar; the label vector must have at least as many entries as
		// rows charted.
		for ( int i = 0; i < inTotBars; i++, labelX += inBarWidth * 2 ) // skipped labels too
		{
			labelRawStr = (String)mLabels.elementAt(i);
			if (( labelRawStr == null ) || ( labelRawStr.length() < 1 ))
			{
				continue;
			}
			
			// cut the label off at the first delimiter char
			//	
			int cnt = Math.min( mAxisWidth, labelRawStr.length());
			// On the first delimiter cnt drops to that index, which also ends the loop; label
			// "North-East" with delimiter "-" and width 8 becomes "North".
			for ( int j = 0; j < cnt; j++ )
			{
				char c = labelRawStr.charAt( j );
				if ( mAxisDelims.indexOf( c ) != -1 )
				{
					cnt = j;	
				}
			}

			// A label that starts with a delimiter leaves nothing to draw and is skipped.
			if ( cnt < 1 )
			{
				continue;
			}
			
			labelStr = labelRawStr.substring( 0, cnt );
				
			g.drawString( labelStr, 
						  labelX - (fmi.stringWidth( labelStr ) / 2), 
						  labelY - (lineH / 2 ));
		}
	}

//**************************************************************************

	private void drawBars( Graphics g,
			  			   int inBarX,
			   			   int inBarY,
			   			   int inTotBars,
			   			   int inBarWidth,
			   			   int inMinVal,
			   			   int inMaxVal )
	{
		Color color; // Color for current bar

		int barX = inBarX;
		int barH, barY, val;
		
		for ( int i = 0; i < inTotBars; i++ )
		{        
			// Rows past the tenth are drawn white.
			if ( i < sRowColors.size())
			{ 
				try
				{
					color = getColorForBar(i);
				} catch ( Exception e )
				{
					color = Color.white;
				}
			} else
			{
				color = Color.white;
			}   
			 
			val = getValue( mValues, i );
			// Only positive values get a bar and an image-map rectangle; empty rows come back as
			// -1 and zero values draw nothing.
			if ( val > 0 )
			{
				barH = calcBarHeight( val, inMinVal, inMaxVal );
				barY = inBarY - barH;
				drawBar( g, barX, barY, inBarWidth, barH, color );
				// Rectangle corners in image-map order: left, top, right, bottom.
				String coords = barX + "," + barY + "," +
								(barX + inBarWidth) + "," + (barY + barH);
				mAreaCoords.addElement( coords );
			}
			
			// Moves past this bar and the following gap, whether or not a bar was drawn.
			barX += inBarWidth * 2;
		}
	}

//**************************************************************************

	private void drawBar( Graphics g, int inX, int inY, int inWidth, int inHeight, Color inColor )
	{
	
		g.setColor( Color.black );
		// The outline's bottom edge is painted over by the fill below, and the base line drawn
		// beneath it closes the bar.
		g.drawRect( inX - 1, inY - 1, inWidth + 1, inHeight );
		g.setColor( inColor );
		g.fillRect( inX, inY, inWidth, inHeight );
	}

	/**
	 * Draws a top face of inDepth light gray lines, a right side in a darker shade, and fills the
	 * front face, which is shifted down by the depth.
	 */
	private void draw3dRect( Graphics g, int inX, int inY, int inW, int inH, int inDepth, Color inColor )
	{
		g.setColor( Color.lightGray );
		for ( int i = 0; i < inDepth; i++ )
		{        
			g.drawLine( inX + inDepth - i, inY + i, inX + inW - (i + 1), inY + i );
		}

		g.setColor( inColor.darker() );
		for ( int i = 1; i <= inDepth; i++ )
		{
			g.drawLine( inX + inW - i, inY + i - 1, inX + inW - i,  inY + inH - inDepth + i );
		}	

		g.setColor( inColor );
		g.fillRect( inX, inY + inDepth, inW - inDepth, inH );
	}

		
	/**
	 * 20 percent of the larger of the value spread and a minimum of max(10, 10^(order - 1)); with
	 * minimum 45 and maximum 50 the spread 5 gives way to 10, so the margin is 2.
	 */
	private int calcBarVertMargin ( int inMinVal, int inMaxVal )
	{
		double mag = 0.0;	
		mag = Math.abs( inMaxVal - inMinVal );
		double minMag = Math.max( cChartVertMargin * 5, Math.pow( 10.0, calcOrderOfMag( inMaxVal ) - 1.0 ));
		mag = (mag < minMag) ? minMag : mag;
		mag = Math.round( cBarVertMarginPct * mag / 100.0 );
		
		return (int)mag;
	}

	private int calcBarFloor( int inMinVal, int inMaxVal )
	{
		// The floor never goes below zero, so small positive values still start from a zero
		// baseline.
		return Math.max( 0, inMinVal - calcBarVertMargin( inMinVal, inMaxVal ));
	}
	
	private int calcBarCeil( int inMinVal, int inMaxVal )
	{
		return inMaxVal + calcBarVertMargin( inMinVal, inMaxVal );
	}


	
	// Given the actual stat value, scaled val can be thought of
	// as pixels or a percentage.
	//
	private int calcBarHeight( int inVal, int inMinVal, int inMaxVal )
	{
		int floor = calcBarFloor( inMinVal, inMaxVal );
		float pixelsPerVal = calcPixelsPerValue( inMinVal, inMaxVal );
		
		// Height is measured from the floor, not from zero, truncated to whole pixels; with floor
		// 43, ceiling 52 and value 50 it is 7 * 246 / 9 = 191.
		return new Float((inVal - floor) * pixelsPerVal).intValue();
	}
	
	// Returns number of vertical pixels one value unit takes up on chart
	//
	private float calcPixelsPerValue( int inMinVal, int inMaxVal )
	{
		int floor = calcBarFloor( inMinVal, inMaxVal );
		int ceil  = calcBarCeil(  inMinVal, inMaxVal );
		
		int range = Math.abs(ceil - floor);
		float result = 0.0F;

		// A zero range falls back to one value per full height instead of dividing by zero.
		if ( range < 1 )
		{
			result = (float)cBarMaxHeight;
		} else
		{
			result = (float)cBarMaxHeight / (float)range;
		}
		
		return result;
	}
	
	// Depending on high value, grid ideally cuts chart into 10 evenly
	// spaced pieces. If high value is small (ex: 20), then intervals
	// separating grid lines are small (ex: 2). But if high value
	// is large (ex: 200), then intervals are bigger (ex: 20).
	//
	private int calcGridScale( int inHigh ) throws Exception
	{
		double interval = Math.pow( 10.0, calcOrderOfMag( inHigh ) - 1 );

		// The interval is capped at 1, so for any range of 2 or more the result is range / 10
		// rounded; 240 gives 24.
		interval = Math.min( 1.0, interval );
		
		if ( interval == 0 )
		{
			throw new Exception ( cBadChartError );
		}

		// Round to the nearest whole increment value
		long raw = Math.round( inHigh / interval );
		interval *= raw;
		// Ranges below 5 round to an interval of 0, which drawBarChartGrid treats as a line at
		// every value.
		interval = Math.round( interval / cGridDivisions );

		return (int)interval;
	}

	// One, ten, hundred, thousand, etc. we return 0, 1, 2, 3, etc.
	//
	private int calcOrderOfMag( float inVal )
	{
		int result = 0; // everything unit or below becomes 0

		// Counts divisions by ten until the value is 1 or less: 1 gives 0, 9 and 10 give 1, and 50
		// gives 2.
		while ( inVal > 1.0 )
		{	
			result++;
			inVal = inVal / 10.0F;
		}

		return result;
	}

	private String numericLabelFor( int inVal )
	{
		String newVal = Integer.toString( inVal );
		int len = newVal.length();

		// Only numbers of five or more characters get separators, so 1234 stays as is and 12345
		// becomes "12,345".
		if ( len > 4 ) // add commas
		{		
			String str = new String();

			// Builds from the rightmost digit leftwards, putting a comma in front before every
			// third digit.
			for ( int i = 0; i < len; i++ )
			{
				if ( i > 0 )
				{
					if ((i % 3) == 0 )
					{			
						str = "," + str;
					}
				}
				
				str = newVal.charAt(len - i - 1) + str;
			}
			
			newVal = str;	
		}
		
		return newVal;
	}

	private int getValue( Vector inValues, int inAt )
	{
		int val = -1;
		String valStr = (String)inValues.elementAt(inAt);
		// -1 stands for an empty entry, so callers cannot tell it from an actual value of -1;
		// non-numeric text throws NumberFormatException.
		if (( valStr == null ) || ( valStr.length() < 1 ))
		{
			return -1;
		}
		val = new Integer( valStr ).intValue();	
		
		return val;
	}

	/**
	 * False when AWT could not create the offscreen image, in which case writeAsGif writes
	 * nothing.
	 */
	public boolean isValid()
	{
		if ( mImage != null )
		{
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * Returns the row's entry from the fixed code list, or 1 for any index outside it.
	 */
	public static int getColorForRow( int inRow ) 
	{
		int color = 1;

		try
		{
			color = (Integer)sRowColors.elementAt( inRow );
		} catch (Exception e )
		{
		}
			
		return color;
	}

	
	/**
	 * Index 10 and above, or a negative index, fall back to white without throwing.
	 */
	public Color getColorForBar(int inPoint)
	{
		if ( inPoint < sBarColors.size())
		{
			return (Color)sBarColors.elementAt( inPoint );
		}

		return Color.white;
	}
	
	/**
	 * After this, writeColorKeyBoxes fails because it needs the Frame to create images; writing
	 * the existing chart image still works.
	 */
	public void cleanUp()
	{
		mImageWin.dispose();
		mImageWin = null;
	}
}
