/*
 * Holds the localized strings for the project wizard pages: target settings, project name, MCU
 * selector, firmware library type, and the browse-file page with its errors and dialog titles.
 * Eclipse NLS fills each public static String field from the key of the same name in the message
 * bundle when the class is initialized, so callers just read the fields.
 */
package com.cyralix.templates.target;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * Base name of the properties bundle; NLS resolves it to messages.properties in this package,
     * plus locale-specific variants.
     */
    private static final String BUNDLE_NAME = "com.cyralix.templates.target.messages";

    /**
     * Each field name must match its bundle key exactly; a key missing from the bundle leaves
     * NLS's missing-message text in the field rather than null.
     */
    public static String TargetSettingsTitle;
    public static String TargetSettingsDescription;
    public static String McuColumnHeader;
    public static String DescriptionColumnHeader;
    
    public static String ProjectNamePageTitle;
    public static String ProjectNamePageDescription;
    public static String ProjectNameLabel;
    public static String ProjectPathLabel;
    public static String UseDefaultLocation;
    public static String BrowseButton;
    public static String ChooseDirectoryTitle;
    public static String ChooseDirectoryMessage;
    public static String ErrorProjectExists;
    public static String ErrorLocationEmpty;
    
    public static String MCUSelectorPageTitle;
    public static String MCUSelectorPageDescription;
    public static String FilterSeriesLabel;
    public static String FilterPackageLabel;
    public static String FilterCoreLabel;
    public static String FilterFlashLabel;
    public static String FilterRAMLabel;
    public static String FilterIOLabel;
    public static String FilterAllOption;
    public static String TableColumnMCU;
    public static String TableColumnPackage;
    public static String TableColumnCore;
    public static String TableColumnFlash;
    public static String TableColumnRam;
    public static String TableColumnIO;
    public static String TableColumnFwlibType;
    public static String TableColumnSupportCodeGen;
    
    public static String FwlibTypeLabel;
    public static String FwlibTypeStandard;
    public static String FwlibTypeHal;

    /**
     * Keys from here on use the bundle's lower-case, underscore-separated style rather than the
     * camel-case style above; either style works as long as the key matches the field name.
     */
    public static String page_browsegdc_title;
    public static String page_browsegdc_description;
    public static String group_gdcfile_label;
    public static String label_file;
    public static String label_projectname;
    public static String label_location;
    public static String group_project_label;
    public static String button_browse;
    public static String button_usedefault;

    public static String error_file_notexist;
    public static String error_project_exists;
    public static String error_project_nameempty;
    public static String error_project_nameinuse;
    public static String error_gdcfile_empty;
    public static String error_basedir_notdetermined;
    public static String warning_directory_exists;
    public static String info_setup_project;
    public static String dialog_selectdir_message;
    public static String wizard_gdcfile_title;
    public static String dialog_error_title;
    public static String dialog_warning_title;
    public static String dialog_message_title;
    public static String error_nogdcfile;
    public static String error_gdcfile_notexist;
    public static String error_gdcfile_notfound ;
    public static String error_nodirectory ;
    public static String error_directory_notexist;
    public static String error_nogdcfile_indirectory;
    public static String error_project_createfailed ;
    public static String error_gdcfile_openfailed;
    public static String error_project_alreadyexists;
    public static String error_directory_createfailed;
    public static String error_project_createerror ;
    public static String warning_gdcfile_notfound;

	static {
		// Runs once on first use of the class, so every field is filled before any caller reads
		// it.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Only the static fields are meant to be used, so no instance is ever created.
	 */
	private Messages() {
	}
}
