/*
 * Fills a Swing resource table on a background thread. create stores the resource list and starts
 * the thread, whose run clears the rows and then builds one row per entry on the event dispatch
 * thread through invokeAndWait. The builder for each entry is chosen by the entry's type. Each
 * builder reads the resource, writes a description back into the identifier, works out a byte size
 * and passes both to add, which appends the row and widens the columns to fit. create can run only
 * once per instance, since a Thread can be started only once, and createTableList stays null until
 * it runs.
 */
package com.microchip.graphicsresourceconverter;

import com.microchip.graphicsresourceconverter.bitmap.Bitmap;
import com.microchip.graphicsresourceconverter.common.GraphicsCompressionType;
import com.microchip.graphicsresourceconverter.palette.Palette;
import com.microchip.graphicsresourceconverter.resource.common.ResourceFontIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceIdentifier;
import com.microchip.graphicsresourceconverter.resource.common.ResourceList;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionIPU;
import com.microchip.graphicsresourceconverter.resource.compression.ResourceCompressionRLE;
import com.microchip.graphicsresourceconverter.resource.font.ResourceFont;
import com.microchip.grc.lib.common.Helper;
import com.microchip.grc.lib.file.font.filter.FontFilter;
import com.microchip.grc.lib.file.font.fnt.FNTFontException;
import com.microchip.grc.lib.file.font.fnt.FNTFontGlyphEntry;
import com.microchip.grc.lib.file.font.fnt.FNTFontGlyphTable;
import com.microchip.grc.lib.file.font.fnt.FNTFontHeader;
import com.microchip.grc.lib.file.jpeg.JPEG;
import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;

import java.awt.Component;
import java.awt.FontMetrics;
import java.io.File;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class GraphicsResourceTable extends Thread
{
	private JTable resourceTable;
	private JFrame resourceParent;
	private ProjectGfxControllerType gfxControllerType;
	/**
	 * Entries to show, set by create before the thread starts. The whole list is also passed to
	 * IPU compression when a bitmap's size is worked out.
	 */
	private ResourceList createTableList;

	public GraphicsResourceTable(JTable table, JFrame parent, ProjectGfxControllerType gfxController)
	{
		resourceTable = table;
		resourceParent = parent;
		gfxControllerType = gfxController;
	}
	
	public void run()
	{
		// Kept so the anonymous runnables can call this object's methods, since inside them this
		// refers to the runnable.
		final GraphicsResourceTable table = this;
		// The maximum is the entry count and progress is set to 1 + i, so the last entry reaches
		// the maximum. The note shows the label of the entry being loaded.
		ProgressMonitor progressMonitor = new ProgressMonitor(resourceParent,
				"Loading the table.", "", 0, createTableList.size());
	
		try
		{
			// Rows are cleared on the event dispatch thread, and waiting for that to finish keeps
			// the clear ahead of the first added row.
			SwingUtilities.invokeAndWait(new Runnable()
			{
				@Override
				public void run()
				{
					table.deleteTableRows();
				}
			});

			
			for(int i = 0; i < createTableList.size(); i++)
			{
				final ResourceIdentifier id = createTableList.get(i);

				progressMonitor.setNote(id.getLabel());
				progressMonitor.setProgress(1 + i);
				
				// A type with no case here falls through the switch and gets no row. Installed
				// fonts and TTF files share the builder that works from font metrics.
				switch (id.getType())
				{
					case TYPE_BITMAP:
						// invokeAndWait blocks this thread until the row is added, so rows appear
						// in list order and the progress note matches the entry being built.
						SwingUtilities.invokeAndWait(new Runnable()
						{
							@Override
							public void run()
							{
								table.addBitmapToTable(id);
							}
						});
						break;
					case TYPE_JPEG:
						SwingUtilities.invokeAndWait(new Runnable()
						{
							@Override
							public void run()
							{
								table.addJPEGToTable(id);
							}
						});
						break;
					case TYPE_PALETTE:
						SwingUtilities.invokeAndWait(new Runnable()
						{
							@Override
							public void run()
							{
								table.addPaletteToTable(id);
							}
						});
						break;
					case TYPE_INSTALLED_FONT:
					case TYPE_TTF_FONT_FILE:
						SwingUtilities.invokeAndWait(new Runnable()
						{
							@Override
							public void run()
							{
								table.addInstalledOrDerivedFontToTable((ResourceFontIdentifier) id);
							}
						});
						break;
					case TYPE_FNT_FONT_FILE:	
						SwingUtilities.invokeAndWait(new Runnable()
						{
							@Override
							public void run()
							{
								table.addFNTFontToTable((ResourceFontIdentifier) id);
							}
						});
						break;
					case TYPE_BINARY:
						SwingUtilities.invokeAndWait(new Runnable()
						{
							@Override
							public void run()
							{
								table.addRawBinaryToTable(id);
							}
						});
						break;
				}
			}
			progressMonitor.close();
		}
		catch (Exception e)
		{
			// An exception from any step stops the loop, so the remaining entries get no row. This
			// includes an exception thrown inside a runnable, which invokeAndWait wraps in
			// InvocationTargetException; its cause is what is reported.
			final Throwable error = e instanceof InvocationTargetException ? e.getCause() : e;
			System.out.println(error.getMessage());
			// This catch runs on the worker thread, so the dialog is handed to the event dispatch
			// thread with invokeLater.
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					JOptionPane.showMessageDialog(resourceParent, error.getMessage());
				}
			});
		}
	}
	
	/**
	 * Stores the list and starts the worker. run then reads the list from the worker thread,
	 * including its size on each pass of the loop.
	 */
	public void create(ResourceList list)
	{
		createTableList = list;
		this.start();
	}
	
	/**
	 * Removes row 0 until none remain. Like add and resizeColumns, it casts the model to
	 * DefaultTableModel.
	 */
	public void deleteTableRows()
	{
		while (resourceTable.getRowCount() > 0)
		{
			DefaultTableModel myModel = (DefaultTableModel) resourceTable.getModel();
			myModel.removeRow(0);
			resourceTable.revalidate();
		}
	}
	
	/**
	 * Row columns in order are the compression text, a value of true for the second column, the
	 * label, the type text, the size formatted by Helper.createSize, and the description. Each
	 * call re-measures every row of the table.
	 */
	public void add(GraphicsCompressionType compression, String label, String type, int size, String description)
	{
		DefaultTableModel myModel = (DefaultTableModel) resourceTable.getModel();
		myModel.addRow(new Object[] { compression.getText(), true, label, type, Helper.createSize(size), description });
		resizeColumns();
	}
	
	/**
	 * Each column's preferred width becomes the larger of its current width and its widest
	 * rendered cell plus 10 pixels. For example, a column 80 wide whose widest cell prefers 95
	 * gets 105. Columns never shrink here, because the current width is the starting maximum.
	 */
	public void resizeColumns()
	{
		DefaultTableModel myModel = (DefaultTableModel) resourceTable.getModel();

		for(int columnIdx = 0; columnIdx < resourceTable.getColumnCount(); columnIdx++)
		{
			TableColumn column = resourceTable.getColumnModel().getColumn(columnIdx);
			TableCellRenderer tcr = resourceTable.getDefaultRenderer(myModel.getColumnClass(columnIdx));
			int columnWidth = column.getWidth();
			
			for(int rowIdx = 0; rowIdx < resourceTable.getRowCount(); rowIdx++)
			{
				// Cells are measured with the default renderer for the column's class, unselected
				// and unfocused.
				Component component = tcr.getTableCellRendererComponent(resourceTable,
						myModel.getValueAt(rowIdx, columnIdx), false, false, rowIdx, columnIdx);
				int valueWidth = component.getPreferredSize().width + 10;

				if (valueWidth > columnWidth)
					columnWidth = valueWidth;
			}
			
			 column.setPreferredWidth(columnWidth);
		}
	}
	
	/**
	 * The description comes from parsing the bitmap with padding, and the size depends on the
	 * entry's compression type. Any exception is shown in a dialog and the entry gets no row,
	 * while the loop in run goes on.
	 */
	private void addBitmapToTable(ResourceIdentifier resourceBitmapId)
	{
		try
		{
			Bitmap bitmap = new Bitmap(resourceBitmapId.getFile(), gfxControllerType, ProjectBitmapPaddingType.PADDING);
			String description = bitmap.getDescription();
			resourceBitmapId.setDescription(description);
			
			int size;
			
			if (resourceBitmapId.getCompressionType() == GraphicsCompressionType.IPU)
			{
				// The IPU size is the length of the compressed buffer, built with the full
				// resource list alongside the entry.
				size = ResourceCompressionIPU.compressBuffer(resourceBitmapId,
						createTableList, gfxControllerType, ProjectBitmapPaddingType.PADDING).length;
			}
			else if (resourceBitmapId.getCompressionType() == GraphicsCompressionType.RLE)
			{	
				// The RLE size adds 6 bytes and the colour palette size to the compressed length.
				// For example, 1000 compressed bytes and a 32-byte palette give 1038.
				size = ResourceCompressionRLE.compressBuffer(resourceBitmapId, gfxControllerType).length;
				size += 6;
				size += bitmap.getColorPaletteSize();
			}
			else
			{
				// Without compression, the size comes from the identifier for the selected
				// controller.
				size = resourceBitmapId.getSize(gfxControllerType);
			}
		
			add(resourceBitmapId.getCompressionType(), resourceBitmapId.getLabel(),
					resourceBitmapId.getType().getText(), size, description);
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(resourceParent, e.getMessage());
		}
	}
	
	/**
	 * This builder has no catch, so an exception here reaches run through invokeAndWait and ends
	 * the whole load.
	 */
	private void addJPEGToTable(ResourceIdentifier resourceJpegId)
	{
		JPEG jpeg = new JPEG(resourceJpegId.getFile());
		String description = jpeg.getDescription();
		
		resourceJpegId.setDescription(description);
			
		add(resourceJpegId.getCompressionType(), resourceJpegId.getLabel(),
				resourceJpegId.getType().getText(), jpeg.getResourceSize(), description);
	}
	
	/**
	 * The height comes from the metrics of the identifier's font as measured by the parent frame.
	 * Those metrics are also stored on the identifier, and the size is the identifier's own.
	 */
	private void addInstalledOrDerivedFontToTable(ResourceFontIdentifier id)
	{	
		FontMetrics fontMetrics = resourceParent.getFontMetrics(id.getFont());
		FontFilter filter = id.getFontFilter();
		String description = String.format("Height: %d pixels, %s, Range: '%c' to '%c'",
				fontMetrics.getHeight(), id.getFontAntiAliasing().getDescription(),
				filter.getFirstCharacter(), filter.getLastCharacter());
		
		id.setDescription(description);
		id.setFontMetrics(fontMetrics);
		
		add(id.getCompressionType(), id.getLabel(), id.getType().getText(),
				id.getSize(), description);
	}
	
	/**
	 * Reads the FNT header for the pixel height and the glyph table over the filter's
	 * first-to-last range. It then sums the data size of each character the filter lists. A
	 * FNTFontException is shown in a dialog and the entry gets no row.
	 */
	private void addFNTFontToTable(ResourceFontIdentifier id)
	{
		File fontFile = id.getFile();
		FontFilter filter = id.getFontFilter();
		
		try
		{
			FNTFontHeader header = new FNTFontHeader(fontFile);
			String description = String.format("Heigth: %d pixels, range: '%c' to '%c'",
					header.pixHeight, filter.getFirstCharacter(), filter.getLastCharacter());
			
			id.setDescription(description);
			
			int totalSize = 0;
			FNTFontGlyphTable glyphTable = new FNTFontGlyphTable(fontFile,
					filter.getFirstCharacter(), filter.getLastCharacter());
			
			for(int i = 0; i < filter.getFontRangeSize(); i++)
			{
				// Each character is fetched by index from the filter, looked up in the glyph table
				// and sized by ResourceFont.
				FNTFontGlyphEntry entry = glyphTable.getEntry(filter.getCharacter(i));
				totalSize += ResourceFont.getFontCharSize(fontFile, entry);
			}
			
			add(id.getCompressionType(), id.getLabel(), id.getType().getText(),
					totalSize, description);
		}
		catch (FNTFontException e)
		{
			JOptionPane.showMessageDialog(resourceParent, e.getMessage());
		}
	}
	
	/**
	 * The palette is parsed for the selected controller. A GraphicsResourceException is shown in a
	 * dialog and the entry gets no row.
	 */
	private void addPaletteToTable(ResourceIdentifier resourcePaletteId)
	{
		try
		{
			Palette palette = new Palette(resourcePaletteId.getFile(), gfxControllerType);
			String description = palette.getDescription();
		
			resourcePaletteId.setDescription(description);
			
			add(resourcePaletteId.getCompressionType(), resourcePaletteId.getLabel(),
					resourcePaletteId.getType().getText(), palette.getResourceSize(), description);
		}
		catch (GraphicsResourceException e)
		{
			JOptionPane.showMessageDialog(resourceParent, e.getMessage());
		}
	}
	
	/**
	 * Raw binaries get a fixed description and the identifier's getSize, called with no
	 * controller.
	 */
	private void addRawBinaryToTable(ResourceIdentifier resourceBinaryId)
	{
		String description = "Binary Resource";
		
		resourceBinaryId.setDescription(description);
	
		add(resourceBinaryId.getCompressionType(), resourceBinaryId.getLabel(),
				resourceBinaryId.getType().getText(), resourceBinaryId.getSize(), description);
	}
}
