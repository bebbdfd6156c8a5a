package com.microchip.graphicsresourceconverter;

import java.awt.BorderLayout;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A titled text field above a list of values: picking a value puts it in the field, and the field
 * may also hold a value the list lacks.
 */
@SuppressWarnings("serial")
public class InputList extends JPanel
{
    private JLabel titleLabel;
    private JTextField textField = new JTextField();
    private JList list;
    private List<ListSelectionListener> listeners = new ArrayList<ListSelectionListener>();
    private boolean settingValue = false;

    public InputList(String[] items, String title)
    {
        super(new BorderLayout(0, 2));
        list = new JList(items);
        list.setVisibleRowCount(6);
        titleLabel = new JLabel(title);
        titleLabel.setLabelFor(textField);

        JPanel top = new JPanel(new BorderLayout(0, 2));
        top.add(titleLabel, BorderLayout.NORTH);
        top.add(textField, BorderLayout.CENTER);
        add(top, BorderLayout.NORTH);
        add(new JScrollPane(list), BorderLayout.CENTER);

        // The field takes the value first, so the listeners read the new value.
        list.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                if (list.getSelectedValue() != null)
                    textField.setText((String) list.getSelectedValue());
                if (settingValue)
                    return;
                for (ListSelectionListener listener : listeners)
                    listener.valueChanged(e);
            }
        });
    }

    public void addListSelectionListener(ListSelectionListener listener)
    {
        listeners.add(listener);
    }

    public void addTextKeyListener(KeyListener listener)
    {
        textField.addKeyListener(listener);
    }

    public void addTextFocusListener(FocusListener listener)
    {
        textField.addFocusListener(listener);
    }

    public void setDisplayedMnemonic(char mnemonic)
    {
        titleLabel.setDisplayedMnemonic(mnemonic);
    }

    public void setSelectionMode(int selectionMode)
    {
        list.setSelectionMode(selectionMode);
    }

    /**
     * Shows the value, without telling the listeners.
     */
    public void setSelectedInt(int value)
    {
        settingValue = true;
        list.setSelectedValue(String.valueOf(value), true);
        settingValue = false;
        textField.setText(String.valueOf(value));
    }

    /**
     * The value in the field, or -1 if it is no number.
     */
    public int getSelectedInt()
    {
        try
        {
            return Integer.parseInt(textField.getText().trim());
        }
        catch (NumberFormatException e)
        {
            return -1;
        }
    }
}
