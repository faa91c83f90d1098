package com.jalvovex.grid.validation;

import com.jalvovex.grid.TreeListCell;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Class that tracks and displays error information
 *
 */
public class ErrorProvider {
	/**
	 * Keyed by cell, so each cell holds at most one error at a time.
	 */
	private HashMap<TreeListCell, CellErrorInfo> cellErrors = null;
	private Image errorImage;

	
	/**
	 * Creates the provider and loads the default error image
	 */
	public ErrorProvider (Display display){
		cellErrors = new HashMap<TreeListCell, CellErrorInfo>();
		
		try {
			InputStream inStream = ErrorProvider.class.getResourceAsStream("ErrorImage.png");
			// The stream is needed only while the image is built, so it is closed right after.
			errorImage = new Image(display, inStream);
			inStream.close();
		} catch(IOException e){
			
		}
		
	}
	
	/**
	 * Frees resources consumed by the provider
	 */
	public void dispose(){
		// Disposes whichever image is current, including one passed to setErrorImage;
		// getErrorImage returns null afterwards.
		errorImage.dispose();
		errorImage = null;
	}
	

	/**
	 * Indicates if any cell has an error
	 */
	public boolean hasErrors(){
		// True while any cell still has an entry; entries leave only through removeCellError.
		if (cellErrors.size() > 0){
			return true;
		}
		return false;
	}
	
	/**
	 * Sets a cell as having an error and associates the error text
	 */
	public void setCellError(TreeListCell cell, String errorText){
		if (cellErrors.containsKey(cell)){
			cellErrors.remove(cell);
		}
		
		// A repeat call for the same cell replaces the earlier text.
		cellErrors.put(cell, new CellErrorInfo(cell, errorText));
	}
	
	/**
	 * Removes the error information for a cell if it exists
	 */
	public void removeCellError(TreeListCell cell){
		if (hasCellError(cell)){
			cellErrors.remove(cell);
		}
	}
	
	/**
	 * Indicates if a cell has an error associated with it
	 */
	public boolean hasCellError(TreeListCell cell){
		return cellErrors.containsKey(cell);
	}

	/**
	 * Returns the image used to represent an error
	 */
	public Image getErrorImage() {
		return errorImage;
	}

	/**
	 * Sets the image used to represent an error
	 */
	public void setErrorImage(Image errorImage) {
		// The image it replaces is the provider's to release.
		if (this.errorImage != null && this.errorImage != errorImage) {
			this.errorImage.dispose();
		}
		this.errorImage = errorImage;
	}

	/**
	 * Returns the error information for the specified cell. Returns null if there is no error information
	 * @return CellErrorInfo
	 */
	public CellErrorInfo getErrorInfo(TreeListCell cell){
		if (hasCellError(cell)){
			return cellErrors.get(cell);
		}
		return null;
	}

	
	
}
