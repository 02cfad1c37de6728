/*
 * A Transferable that holds an ordered list of flavor and Value pairs, where each value is
 * produced only when getTransferData asks for it. Callers register pairs through the
 * addTransferData overloads. Lookups scan the list in insertion order, so for a duplicated flavor
 * the first pair wins, although every duplicate still appears in getTransferDataFlavors.
 */
package de.ralrolix.swing;

import de.ralrolix.misc.Value;
import de.ralrolix.misc.Values;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GenericTransferable implements Transferable {
    
    private static class TransferData {
        public final DataFlavor flavor;
        public final Value<Object> data;

        public TransferData(DataFlavor flavor, Value<Object> data) {
            this.flavor = flavor;
            this.data = data;
        }
    }
    
    /**
     * Insertion order decides both lookup priority and the order of the reported flavors.
     */
    private List<TransferData> transferDataList = new ArrayList<TransferData>();
    
    /**
     * An InputStream argument binds to this overload rather than the Object one, so stream data is
     * always rejected here; callers pass a Value that builds the stream on demand instead.
     */
    public void addTransferData(DataFlavor flavor, InputStream data) {
        throw new IllegalArgumentException("Cannot use input stream directly, use Value contructing stream on demand");
    }
    
    public void addTransferData(DataFlavor flavor, Object data) {
        addTransferData(flavor, Values.constant(data));
    }
    
    public void addTransferData(DataFlavor flavor, Value<Object> data) {
        transferDataList.add(new TransferData(flavor, data));
    }
    
    /**
     * Each get builds a fresh ByteArrayInputStream from the text encoded in the named charset, so
     * every request receives an unread stream. An unknown encoding raises
     * UnsupportedEncodingException, which is an IOException, and it surfaces as a RuntimeException
     * at transfer time rather than here.
     */
    public void addTransferData(DataFlavor flavor, final String text, final String encoding) {
        addTransferData(flavor, new Value<Object>() {

            public Object get() {
                try {
                    return new ByteArrayInputStream(text.getBytes(encoding));
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            
        });
    }

    /**
     * {@inheritDoc}
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // The first pair with an equal flavor wins, and its Value is evaluated only now.
        for(TransferData td : transferDataList) {
            if(td.flavor.equals(flavor)) {
                return td.data.get();
            }
        }
        throw new UnsupportedFlavorException(flavor);
    }

    /**
     * {@inheritDoc}
     */
    public DataFlavor[] getTransferDataFlavors() {
        // One entry per registered pair, duplicates included, in the order they were added.
        DataFlavor[] dataFlavors = new DataFlavor[transferDataList.size()];
        for(int i = 0; i < dataFlavors.length; i++) {
            dataFlavors[i] = transferDataList.get(i).flavor;
        }
        return dataFlavors;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        for(TransferData td : transferDataList) {
            if(td.flavor.equals(flavor)) {
                return true;
            }
        }
        return false;
    }
}
