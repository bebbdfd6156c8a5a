/*
 * A modal Swing dialog that loads a ProjectConfiguration into checkboxes and radio buttons, lets
 * the user change them, and writes the choices back into the same object when OK was pressed. The
 * constructor copies the settings into the controls and applies the rules between them: the
 * graphics module check enables the EDS format and locks the colour depth at 16bpp. It then builds
 * the help text and centres the dialog on its owner frame. Each control change rebuilds the HTML
 * help text, and toggling the module also re-applies those rules. After closing,
 * getProjectConfigurationSettings writes the controls back only when returnStatus is RET_OK;
 * pressing OK with the module unchecked also has the parent view remove its palette.
 */
package com.microchip.graphicsresourceconverter;

import com.microchip.grc.lib.project.config.ProjectBitmapPaddingType;
import com.microchip.grc.lib.project.config.ProjectCompilerType;
import com.microchip.grc.lib.project.config.ProjectConfiguration;
import com.microchip.grc.lib.project.config.ProjectGfxControllerType;
import com.microchip.grc.lib.project.config.ProjectOutputType;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

/**
 * This is the GUI for the project settings.  This extends on
 * the JDialog UI class and provides a modal window for selection of the 
 * project settings.
 * @see JDialog
 */
public class ProjectSettingsDlg extends javax.swing.JDialog
{
    /**
     * Also the starting value of returnStatus, so a dialog closed by the window button or Cancel
     * reports cancel.
     */
    public final static int RET_CANCEL = 0;     /* Return status for cancel       */
    /**
     * Set only by okButtonActionPerformed through doClose.
     */
    public final static int RET_OK = 1;         /* Return status for ok           */
    /**
     * Owner view, asked by the module handler whether a palette exists and told by the OK handler
     * to remove it. It is assigned at the end of the constructor, so code that runs during
     * construction must not read it.
     */
    private GraphicsResourceConverterView parent;
    /**
     * The caller's own object, not a copy; getProjectConfigurationSettings changes it in place and
     * returns it.
     */
    private ProjectConfiguration configuration; /* Settings for the project */
    
    /** 
     * Creates new form ProjectSettingsDlg
     */
    public ProjectSettingsDlg(ProjectConfiguration config, GraphicsResourceConverterView parent, boolean modal)
    {
        // The parent view must not be null here. The frame it returns becomes the dialog's owner,
        // and getParent() below reads that frame to centre the dialog.
        super(parent.getFrame(), modal);
        // Must run first: the controls read below are created here, and its closing pack() gives
        // the size used for centering.
        initComponents();
       
        /* Set default configuration values */
        if(config.getGraphicsModule())
        {
            // Mirrors what createProjectOptions does later for a checked module: the EDS format
            // becomes available and both colour-depth buttons are locked.
            jGfxModule.setSelected(true);
            jEDSFormat.setEnabled(true);
            jGfxModel16bpp.setEnabled(false);
            jGfxModel24bpp.setEnabled(false);
            
        }
          
        // The three format buttons share one ButtonGroup, so selecting one clears the others. Any
        // output type not matched here, such as CArray, leaves Internal Flash selected as
        // initComponents set it. If EDS_EPMP is loaded while the module is off,
        // createMemoryOptions later replaces it with External HEX.
        ProjectOutputType outputType = config.getOutputType();
        if(outputType == ProjectOutputType.HEX)
            jExternalFormat.setSelected(true);
        if(outputType == ProjectOutputType.BIN)
            jBinaryFormat.setSelected(true);
        if(outputType == ProjectOutputType.EDS_EPMP)
            jEDSFormat.setSelected(true);
        
        // Only 24bpp changes the selection; any other value keeps the 16bpp default that
        // initComponents selected.
        ProjectGfxControllerType gfxControllerType = config.getGraphicsContollerType();
        if(gfxControllerType == ProjectGfxControllerType.BitsPerPixel_24)
        {
            jGfxModel24bpp.setSelected(true);
        }
        // These setSelected calls fire the checkbox's change listener, which only rebuilds the
        // description.
        if(config.getBitmapPaddingType() == ProjectBitmapPaddingType.NO_PADDING)
        {
            noPaddingChkBox.setSelected(true);
        }
        else
        {
            noPaddingChkBox.setSelected(false);
        }

        // Re-applies the module rules to the loaded values before the text is built, so the
        // description matches the adjusted selections. Example: a module-off project saved as
        // EDS_EPMP is shown as External HEX.
        createProjectOptions();
        makeDescription();
        
        // Centres the dialog over its owner. Example: owner at (100,50) sized 800x600 and dialog
        // 500x450 gives x = (800-500)/2+100 = 250 and y = (600-450)/2+50 = 125. The owner must be
        // showing, because getLocationOnScreen throws otherwise.
        Container myParent = getParent();
        Point topLeft = myParent.getLocationOnScreen();
        Dimension parentSize = myParent.getSize();
        Dimension mySize = this.getSize();
        
        // When the dialog is as wide as the owner or wider, it is aligned to the owner's left edge
        // instead of centred.
        int x;
        if (parentSize.width > mySize.width)
            x = ((parentSize.width - mySize.width) / 2) + topLeft.x;
        else
            x = topLeft.x;

        // Same rule vertically: a dialog as tall as the owner or taller is aligned to its top
        // edge.
        int y;
        if (parentSize.height > mySize.height)
            y = ((parentSize.height - mySize.height) / 2) + topLeft.y;
        else
            y = topLeft.y;

        setLocation(x, y);
        // Safe to assign last only because the listeners triggered by the setup above reach
        // makeDescription, which reads neither field.
        this.parent = parent;
        this.configuration= config;
    }
    /**
     * @return the return status of this dialog - one of RET_OK or RET_CANCEL
     */
    public int getReturnStatus()
    {
        // Still RET_CANCEL until OK is pressed; meaningful once the dialog has closed.
        return returnStatus;
    }
    
    /** 
     * This method is called from within the constructor to
     * initialize the form.  WARNING: Do NOT modify this code. The content
     * of this method is always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        jCompilerGroup = new javax.swing.ButtonGroup();
        jFormatGroup = new javax.swing.ButtonGroup();
        jGfxBpp = new javax.swing.ButtonGroup();
        jGfxModuleGroup = new javax.swing.ButtonGroup();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        jExternalFormat = new javax.swing.JRadioButton();
        jBinaryFormat = new javax.swing.JRadioButton();
        jInternalFormat = new javax.swing.JRadioButton();
        jEDSFormat = new javax.swing.JRadioButton();
        jPanel3 = new javax.swing.JPanel();
        jDescription = new javax.swing.JLabel();
        jPanel4 = new javax.swing.JPanel();
        jGfxModel16bpp = new javax.swing.JRadioButton();
        jGfxModel24bpp = new javax.swing.JRadioButton();
        jPanel5 = new javax.swing.JPanel();
        noPaddingChkBox = new javax.swing.JCheckBox();
        jPanel6 = new javax.swing.JPanel();
        jGfxModule = new javax.swing.JCheckBox();

        // Titles, labels and fonts come from the application framework's resource map for this
        // class, looked up by keys named after each component.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance().getContext().getResourceMap(ProjectSettingsDlg.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setName("Form"); // NOI18N
        setResizable(false);
        // Closing from the title bar is routed to closeDialog and counts as cancel.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        okButton.setText(resourceMap.getString("okButton.text")); // NOI18N
        okButton.setName("okButton"); // NOI18N
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText(resourceMap.getString("cancelButton.text")); // NOI18N
        cancelButton.setName("cancelButton"); // NOI18N
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder("Format Type"));
        jPanel2.setName("jPanel2"); // NOI18N
        jPanel2.setPreferredSize(new java.awt.Dimension(207, 109));
        jPanel2.setVerifyInputWhenFocusTarget(false);

        // Grouping makes Internal, External HEX, Binary and EDS mutually exclusive. A
        // ChangeListener fires on every button-model change, including hover and press, so the
        // description is rebuilt more often than the selection changes.
        jFormatGroup.add(jExternalFormat);
        jExternalFormat.setFont(resourceMap.getFont("jInternalFormat.font")); // NOI18N
        jExternalFormat.setText(resourceMap.getString("jExternalFormat.text")); // NOI18N
        jExternalFormat.setName("jExternalFormat"); // NOI18N
        jExternalFormat.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jFormatStateChanged(evt);
            }
        });

        jFormatGroup.add(jBinaryFormat);
        jBinaryFormat.setFont(resourceMap.getFont("jInternalFormat.font")); // NOI18N
        jBinaryFormat.setText(resourceMap.getString("jBinaryFormat.text")); // NOI18N
        jBinaryFormat.setName("jBinaryFormat"); // NOI18N
        jBinaryFormat.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jFormatStateChanged(evt);
            }
        });

        jFormatGroup.add(jInternalFormat);
        jInternalFormat.setFont(resourceMap.getFont("jInternalFormat.font")); // NOI18N
        // Internal Flash is the default format unless the constructor selects another one from the
        // configuration.
        jInternalFormat.setSelected(true);
        jInternalFormat.setText(resourceMap.getString("jInternalFormat.text")); // NOI18N
        jInternalFormat.setName("jInternalFormat"); // NOI18N
        jInternalFormat.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jFormatStateChanged(evt);
            }
        });

        jFormatGroup.add(jEDSFormat);
        jEDSFormat.setFont(resourceMap.getFont("jEDSFormat.font")); // NOI18N
        jEDSFormat.setText(resourceMap.getString("jEDSFormat.text")); // NOI18N
        // EDS starts disabled; only createMemoryOptions, or the constructor for a module project,
        // enables it.
        jEDSFormat.setEnabled(false);
        jEDSFormat.setName("jEDSFormat"); // NOI18N
        jEDSFormat.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jFormatStateChanged(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jBinaryFormat)
                    .addComponent(jExternalFormat)
                    .addComponent(jInternalFormat)
                    .addComponent(jEDSFormat))
                .addContainerGap(61, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jInternalFormat)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jExternalFormat)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jBinaryFormat)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jEDSFormat))
        );

        jPanel3.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanel3.border.title"))); // NOI18N
        jPanel3.setName("jPanel3"); // NOI18N

        jDescription.setFont(resourceMap.getFont("jDescription.font")); // NOI18N
        jDescription.setText(resourceMap.getString("jDescription.text")); // NOI18N
        jDescription.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        jDescription.setAutoscrolls(true);
        jDescription.setName("jDescription"); // NOI18N

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                .addContainerGap(16, Short.MAX_VALUE)
                .addComponent(jDescription, GroupLayout.PREFERRED_SIZE, 269, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addComponent(jDescription, GroupLayout.DEFAULT_SIZE, 323, Short.MAX_VALUE)
                .addContainerGap())
        );

        jDescription.getAccessibleContext().setAccessibleName(resourceMap.getString("jDescription.AccessibleContext.accessibleName")); // NOI18N

        jPanel4.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanel4.border.title"))); // NOI18N
        jPanel4.setName("jPanel4"); // NOI18N

        // The two depth buttons are exclusive, with 16bpp selected by default.
        jGfxBpp.add(jGfxModel16bpp);
        jGfxModel16bpp.setFont(resourceMap.getFont("jGfxModel16bpp.font")); // NOI18N
        jGfxModel16bpp.setSelected(true);
        jGfxModel16bpp.setText(resourceMap.getString("jGfxModel16bpp.text")); // NOI18N
        jGfxModel16bpp.setName("jGfxModel16bpp"); // NOI18N
        jGfxModel16bpp.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jFormatStateChanged(evt);
            }
        });

        // The 24bpp button has no listener of its own. Choosing it still refreshes the
        // description, because the 16bpp button in the same group changes state when it is
        // deselected.
        jGfxBpp.add(jGfxModel24bpp);
        jGfxModel24bpp.setFont(resourceMap.getFont("jGfxModel24bpp.font")); // NOI18N
        jGfxModel24bpp.setText(resourceMap.getString("jGfxModel24bpp.text")); // NOI18N
        jGfxModel24bpp.setName("jGfxModel24bpp"); // NOI18N

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jGfxModel16bpp)
                    .addComponent(jGfxModel24bpp))
                .addContainerGap(88, Short.MAX_VALUE))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jGfxModel16bpp)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jGfxModel24bpp)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel5.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanel5.border.title"))); // NOI18N
        jPanel5.setName("jPanel5"); // NOI18N

        noPaddingChkBox.setFont(resourceMap.getFont("noPaddingChkBox.font")); // NOI18N
        noPaddingChkBox.setText(resourceMap.getString("noPaddingChkBox.text")); // NOI18N
        noPaddingChkBox.setName("noPaddingChkBox"); // NOI18N
        // Toggling padding only changes the help text; the value is read back in
        // getProjectConfigurationSettings.
        noPaddingChkBox.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jFormatStateChanged(evt);
            }
        });

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addComponent(noPaddingChkBox)
                .addContainerGap(47, Short.MAX_VALUE))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addComponent(noPaddingChkBox)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel6.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString("jPanel6.border.title"))); // NOI18N
        jPanel6.setName("jPanel6"); // NOI18N

        jGfxModule.setFont(resourceMap.getFont("jInternalFormat.font")); // NOI18N
        jGfxModule.setText(resourceMap.getString("jGfxModule.text")); // NOI18N
        jGfxModule.setName("jGfxModule"); // NOI18N
        // Uses an ActionListener rather than a ChangeListener, so the palette prompt runs only on
        // user toggles, never on the constructor's setSelected call.
        jGfxModule.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jGfxModuleActionPerformed(evt);
            }
        });

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jGfxModule)
                .addContainerGap(35, Short.MAX_VALUE))
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jGfxModule)
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jPanel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, 182, Short.MAX_VALUE)
                            .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(186, 186, 186)
                        .addComponent(okButton, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelButton)))
                .addContainerGap())
        );

        // Gives OK and Cancel the same width.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {cancelButton, okButton});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cancelButton)
                    .addComponent(okButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel4.getAccessibleContext().setAccessibleName(resourceMap.getString("jPanel4.AccessibleContext.accessibleName")); // NOI18N

        // Sizes the dialog to its layout's preferred size; the constructor's centering reads this
        // size.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * On ok button pressed handler   
     */
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_okButtonActionPerformed
    {//GEN-HEADEREND:event_okButtonActionPerformed
        // Records OK, hides and disposes before removing the palette. The palette is dropped only
        // when the module ends up unchecked, which the user already agreed to in the module
        // handler's prompt.
        doClose(RET_OK);
        if(!jGfxModule.isSelected())
            parent.removePalette();
    }//GEN-LAST:event_okButtonActionPerformed

    /**
     * On cancel button pressed handler
     */
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_cancelButtonActionPerformed
    {//GEN-HEADEREND:event_cancelButtonActionPerformed
        // Cancel leaves the configuration object untouched, since getProjectConfigurationSettings
        // writes only on RET_OK.
        doClose(RET_CANCEL);
    }//GEN-LAST:event_cancelButtonActionPerformed

    /**
     * On cancel dialog window pressed handler
     */
    private void closeDialog(java.awt.event.WindowEvent evt)//GEN-FIRST:event_closeDialog
    {//GEN-HEADEREND:event_closeDialog
        // Title-bar close behaves exactly like Cancel.
        doClose(RET_CANCEL);
    }//GEN-LAST:event_closeDialog

    /**
     * Handler for the graphics module 
     * @param evt
     */
    private void jGfxModuleActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_jGfxModuleActionPerformed
    {//GEN-HEADEREND:event_jGfxModuleActionPerformed
        // The box's action event follows each toggle, by mouse or keyboard, but not setSelected.
        // The check reads the box as it stands after the toggle, so unchecked here means the module
        // is being turned off while the resource list still holds a palette.
        if(!jGfxModule.isSelected() && parent.hasPalette())
        {
            // Modal yes/no prompt over this dialog; it returns YES_OPTION, NO_OPTION or
            // CLOSED_OPTION.
            int result = JOptionPane.showConfirmDialog(this, "The resource list contains a palette which can "
                    + "only be used with a graphics module.\r\n"
                    + "Would you still like to deselect the Graphics Module?\n\r(Note: If you select YES, the "
                    + "palette resource will be removed from the list.)",
                    "Contians Palette",
                    JOptionPane.YES_NO_OPTION);

            // Answering No puts the check back. Yes (0) or closing
            // the prompt (-1) leaves it unchecked. The palette itself is removed only later, when
            // OK is pressed.
            if(result == JOptionPane.NO_OPTION)
                jGfxModule.setSelected(true);
        }
        // Runs whether or not the check was restored, so the format and depth controls and the
        // text always follow the box's final state. Example: unchecking with EDS selected disables
        // EDS and selects External HEX.
        createProjectOptions();
        makeDescription();
    }//GEN-LAST:event_jGfxModuleActionPerformed

    /**
     * Handler for the format state change
     * @param evt change state
     */
    private void jFormatStateChanged(javax.swing.event.ChangeEvent evt)//GEN-FIRST:event_jFormatStateChanged
    {//GEN-HEADEREND:event_jFormatStateChanged
        // Shared by the format buttons, the 16bpp button and the padding box; every one of them
        // only refreshes the text.
        makeDescription();
    }//GEN-LAST:event_jFormatStateChanged

    /**
     * Creates the various options
     */
    private void createProjectOptions()
    {
        // Both helpers read only the module checkbox, so they can run in either order. Callers run
        // makeDescription afterwards so the text sees their changes.
        createMemoryOptions();
        createGraphicsModuleOptions();
    }

    /**
     * Handles the selectable memory options
     */
    private void createMemoryOptions()
    {
        // With the module on, EDS is merely made available, not selected.
        if(jGfxModule.isSelected())
        {
            jEDSFormat.setEnabled(true);
        }
        else
        {
            // Inside a ButtonGroup, setSelected(false) does not clear a selected button. Selecting
            // External HEX is what actually moves the group off EDS before EDS is disabled.
            if(jEDSFormat.isSelected())
            {
                jEDSFormat.setSelected(false);
                jExternalFormat.setSelected(true);
            }
            jEDSFormat.setEnabled(false);
        }
    }

    /**
     * Handles the graphics module options
     */
    private void createGraphicsModuleOptions()
    {
        // Both buttons are enabled first so that turning the module off releases a previous lock.
        jGfxModel16bpp.setEnabled(true);
        jGfxModel24bpp.setEnabled(true);
        if(jGfxModule.isSelected())
        {
            // With the module on, depth is forced to 16bpp and locked, so a stale 24bpp choice
            // cannot survive.
            jGfxModel16bpp.setEnabled(false);
            jGfxModel24bpp.setEnabled(false);
            jGfxModel16bpp.setSelected(true);
        }
    }

    /**
     * Returns the current configurations settings
     *
     * @return the current configuration settings
     */
    public ProjectConfiguration getProjectConfigurationSettings()
    {
        // On cancel nothing is written and the object is returned with whatever values it already
        // held.
        if(returnStatus == RET_OK)
        {
            // The compiler is set to C30 on every OK, whatever it held before.
            configuration.setCompiler(ProjectCompilerType.C30);
            if(jGfxModule.isSelected())
                configuration.setGraphicsModule(true);
            else
                configuration.setGraphicsModule(false);

            // CArray is the fallback and corresponds to Internal Flash. Because the group is
            // exclusive, at most one of the checks below matches.
            ProjectOutputType outputType = ProjectOutputType.CArray;
            if(jExternalFormat.isSelected())
                outputType = ProjectOutputType.HEX;
            if(jBinaryFormat.isSelected())
                outputType = ProjectOutputType.BIN;
            if(jEDSFormat.isSelected())
                outputType = ProjectOutputType.EDS_EPMP;
            configuration.setOutputType(outputType);

            ProjectGfxControllerType gfxControllerType = ProjectGfxControllerType.BitsPerPixel_16;
            // Requires enabled as well as selected, so with the module on the result is always
            // 16bpp even if 24bpp was loaded.
            if(jGfxModel24bpp.isSelected() && jGfxModel24bpp.isEnabled())
                gfxControllerType = ProjectGfxControllerType.BitsPerPixel_24;
            configuration.setGraphicsControllerType(gfxControllerType);

            // The checkbox maps directly: checked gives NO_PADDING, unchecked gives PADDING.
            if(this.noPaddingChkBox.isSelected())
                configuration.setBitmapPaddingType(ProjectBitmapPaddingType.NO_PADDING);
            else
                configuration.setBitmapPaddingType(ProjectBitmapPaddingType.PADDING);
        }

        return configuration;
    }
    /**
     * Gets the parent GRC view
     * @return the parent GRC view
     */
    public GraphicsResourceConverterView getGraphicsResourceConverterView()
    {
        // Gives callers access to the owner view passed to the constructor.
        return parent;
    }
    /**
     * Closes this window
     * @param retStatus return the window closed status
     */
    private void doClose(int retStatus)
    {
        // Set before hiding: for a modal dialog, the caller's blocked setVisible(true) returns
        // once the dialog is hidden and can read the status at once. Disposing releases the
        // window, while the fields stay readable afterwards.
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }

    /**
     * Makes a description based on the selections
     */
    private void makeDescription()
    {
        // The leading html tag makes the JLabel render the text as HTML. Sections are appended in
        // a fixed order: module, format, depth, then padding. Example: module on, EDS and no
        // padding gives the module, EDS and no-padding paragraphs, with no depth paragraph because
        // the depth buttons are disabled.
        String description = "<html>";
        if(jGfxModule.isSelected())
            description += graphicsModuleDescription;
        if(jInternalFormat.isSelected())
            description += internalFlashDescription;
        if(jExternalFormat.isSelected())
            description += externalHEXDescription;
        if(jBinaryFormat.isSelected())
            description += binaryDescription;
        if(jEDSFormat.isSelected())
            description += edsEPMPDescription;

        // Both buttons are enabled only when the module is off, so the depth paragraph appears
        // only then.
        if(jGfxModel16bpp.isEnabled() && jGfxModel24bpp.isEnabled())
        {
            if(jGfxModel16bpp.isSelected())
                description += gfx16bppDescription;
            else
                description += gfx24bppDescription;
        }

        // Exactly one padding paragraph is always added.
        if(this.noPaddingChkBox.isSelected())
            description += this.noPaddingDescription;
        else
            description += this.paddingDescription;

        description += "</html>";
        // Replaces the whole label text on each call; nothing is appended to the previous text.
        jDescription.setText(description);

    }


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup jCompilerGroup;
    /**
     * HTML help label shown in the right-hand panel and rewritten by makeDescription.
     */
    private javax.swing.JLabel jDescription;
    private javax.swing.JRadioButton jEDSFormat;
    private javax.swing.JRadioButton jExternalFormat;
    private javax.swing.ButtonGroup jFormatGroup;
    private javax.swing.ButtonGroup jGfxBpp;
    private javax.swing.JRadioButton jGfxModel16bpp;
    private javax.swing.JRadioButton jGfxModel24bpp;
    /**
     * Drives the other controls' enabled state and the palette prompt.
     */
    private javax.swing.JCheckBox jGfxModule;
    private javax.swing.ButtonGroup jGfxModuleGroup;
    private javax.swing.JPanel jPanel3;
    /**
     * Checked means bitmaps are written without padding.
     */
    private javax.swing.JCheckBox noPaddingChkBox;
    private javax.swing.JButton cancelButton;
    private javax.swing.JRadioButton jBinaryFormat;
    private javax.swing.JRadioButton jInternalFormat;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JButton okButton;
    // End of variables declaration//GEN-END:variables
    private int returnStatus = RET_CANCEL;

    /**
     * Each description fragment ends in paragraph tags, so concatenated sections are separated by
     * a blank line in the label.
     */
    private String graphicsModuleDescription =
            "<B>Graphics Module -</B> This is the setting for converting the "
            + "resources for use with an internal graphics module.  This setting enables options "
            + "that are only found on devices having an internal graphics module.<P><P>";

    /**
     * Shown when Internal Flash, and so the CArray output type, is selected.
     */
    private String internalFlashDescription =
            "<B>Internal Flash -</B> The resources are converted into a format which "
            + "will be stored in the PIC device's internal Flash.  This is a shared resource "
            + "with program and psv memory.<P><P>";

    /**
     * Shown for the HEX output type.
     */
    private String externalHEXDescription =
            "<B>External HEX -</B> The resources are converted into a format which is "
            + "to be stored in an external source.  The resources are contained in a HEX file "
            + "which is loaded into the external source using an external memory programmer.<P><P>";

    /**
     * Shown for the BIN output type.
     */
    private String binaryDescription =
            "<B>Binary File -</B> The resources are converted into a format that is a pure binary"
            + " file.  The file is commonly used by other PC applications.<P><P>";

    /**
     * Shown for the EDS_EPMP output type, which the controls allow only while the module is
     * checked.
     */
    private String edsEPMPDescription =
            "<B>EDS EPMP -</B> The resources are converted into a format for use with the "
            + "EPMP peripheral.  This format is available only with the graphics module enabled."
            + "<P><P>";

    /**
     * Shown only while the module is off, since the depth paragraphs need both buttons enabled.
     */
    private String gfx16bppDescription =
            "<B>16bpp -</B> The bitmap image resources will be converted to support a 16bpp "
            + "graphics model interface.<P><B>NOTE</B>  Bitmaps that are in 24bpp format will be"
            + " converted to support the 16bpp interface.<P><P>";

    private String gfx24bppDescription =
            "<B>24bpp -</B> The bitmap image resources will be converted to support a 24bpp "
            + "graphics model interface.<P><P>";

    /**
     * Used whenever the no-padding box is unchecked, including when a configuration with any
     * padding type other than NO_PADDING is loaded.
     */
    private String paddingDescription =
            "<B>Bitmap Image Padded -</B> The bitmap image will be padded.  If the horizonal "
            + "length is not divisible by the number of pixels in a byte with a zero remainder, "
            + "the remaining bits will be padded with zeros.  This is the default case.<P><P>";

    /**
     * Used only while the no-padding box is checked.
     */
    private String noPaddingDescription =
            "<B>Bitmap Image Not Padded -</B> The bitmap image will be not padded.  If the "
            + "horizonal length is not divisible by the number of pixels in a byte with a zero "
            + "remainder, the remaining bits contain the next horizontal line of data. This option "
            + "is not supported with compresssion.<P><P>";

}
