/*
 * Turns table data from App Inventor blocks into HTML pages, writes them to a fixed storage folder
 * and opens them in a given WebViewer. The two simple builders render static tables from a list or
 * from comma-and-newline text into tabla.html; StartDataTable writes datatabla.html, which runs an
 * interactive DataTables grid fed by JSON. Each builder stores the written file's path in filePath
 * just before loading it. Row clicks on the DataTables page are pushed into the WebViewer's
 * WebViewString, which GetRowSelect later polls and raises as the GotRowSelect event.
 */
package co.com.ixdetro;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.SimpleEvent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.UsesPermissions;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.WebViewer;
import com.google.appinventor.components.runtime.util.YailList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.acra.ACRA;

/**
 * The permission names are joined by string concatenation into one comma-separated list.
 */
@DesignerComponent(version = IxdetroTable.VERSION,
    description = "",
    category = ComponentCategory.EXTENSION,
    nonVisible = true,
    iconName = "images/extension.png")
@SimpleObject(external = true)
@UsesPermissions(permissionNames = "android.permission.INTERNET," +
    "android.permission.WRITE_EXTERNAL_STORAGE," +
    "android.permission.READ_EXTERNAL_STORAGE," +
    "androi" +
    "d.permission.WAKE_LOCK," +
    "android.permission.INTERNET," +
    "android.permission.ACCESS_NETWORK_STATE," +
    "android.permission.READ_PHONE_STATE")

public class IxdetroTable extends AndroidNonvisibleComponent implements Component {

    /**
     * Referenced by the designer annotation as the extension's version number.
     */
    public static final int VERSION = 1;
    private ComponentContainer container;
    private Context context;
    private FileOutputStream outputStream;
    private String filePath;
    /**
     * Last row text handled by GetRowSelect; starts empty so the first non-empty selection can
     * fire the event.
     */
    private String rowAnterior = "";
    private String rowJava = "";

    /**
     * Registers the component with the form that owns the container.
     */
    public IxdetroTable(ComponentContainer container) {
        super(container.$form());
    }

    @SimpleFunction(description = "")
    public void StartSimpleColumn(WebViewer webviewerTable, YailList tablaData){

        String pathArchivos;
        boolean pruebas = true;

        // With pruebas fixed to true, pathArchivos is always the sdcard assets folder.
        if (pruebas) {
            pathArchivos = "/mnt/sdcard/AppInventor/assets/";
        } else {
            pathArchivos = "/android_asset/";
        }

        int tablaSice;
        tablaSice = tablaData.size();

        String tablaFinal = "";
        // Each list item becomes its own row, so the table has one column: for the list Name, x, y
        // it makes three rows, a header cell then two data cells.
        for(int x = 0; x < tablaSice; x++){

            tablaFinal += "  <tr>\n";
            if (x == 0 ){
                // Item text is HTML-escaped so markup in the data shows as text instead of
                // altering the table.
                tablaFinal += "    <th>" + escapeHtml(tablaData.getString(x)) + "</th>\n";
            } else {
                    tablaFinal += "    <td>" + escapeHtml(tablaData.getString(x)) + "</td>\n";
            }
            tablaFinal += "  </tr>\n";
        }

        try {
    
          String htmlTable = "<!DOCTYPE html>\n<html>\n<head>\n    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n  \t<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1, user-scalable=0\">\n    <title></title>\n<style>\ntable {\n    font-family: arial, sans-serif;\n    border-collapse: collapse;\n    width: 100%;\n}\n\ntd, th {\n    border: 1px solid #dddddd;\n    text-align: center;\n    padding: 4px;\n}\n\ntr:nth-child(even) {\n    background-color: #dddddd;\n}\n</style>\n</head>\n<body>\n\n<table>\n" + tablaFinal + "\n</table>\n\n</body>\n</html>\n"; //here goes your HTML script

                // Define the File Path and its Name
                File directory = new File(pathArchivos);
                // The result of mkdirs is not checked; if the folder is missing, the FileWriter
                // below throws an IOException that the catch handles.
                directory.mkdirs();
                File file = new File(directory, "tabla.html");
                // Stored before writing so the GoToUrl call after the try block can use it; each
                // builder call overwrites it.
                filePath = file.getAbsolutePath();
                // The FileWriter below truncates an existing file, so the table from an earlier
                // call is replaced.
                file.createNewFile();
                // try-with-resources closes the writer even when write throws; that exception then
                // reaches the outer catch.
                try (FileWriter writer = new FileWriter(file)) {
                    writer.write(htmlTable);
                    writer.flush();
                }

            }
            catch (IOException e)
            {
                Log.e(ACRA.LOG_TAG, "IOException", e);
                // Returning here skips navigation, so a failed write never loads a partial or
                // stale page.
                return;
            }

            webviewerTable.GoToUrl("file://" + filePath);
    }


    @SimpleFunction(description = "")
    public void StartSimpleTable(WebViewer webviewerTable, String tablaData){

        String pathArchivos;
        boolean pruebas = true;

        if (pruebas) {
            pathArchivos = "/mnt/sdcard/AppInventor/assets/";
        } else {
            pathArchivos = "/android_asset/";
        }

        int tablaSice;

        // Rows split on newlines; String.split drops trailing empty strings, so final blank lines
        // vanish, while empty input still yields one empty header row.
        tablaSice = tablaData.split("\n").length;
        String[] tablaResult = tablaData.split("\n");
        String[] fila;

        String tablaFinal = "";
        for(int x = 0; x < tablaSice; x++){

            tablaFinal += "  <tr>\n";
            if (x == 0 ){
                // Cells split on commas: for "A,B\n1,2" row 0 gives header cells A and B and row 1
                // gives data cells 1 and 2; trailing empty fields such as in "A,B," are dropped.
                fila = tablaResult[x].split(",");
                for(int y = 0; y < fila.length; y++){
                    tablaFinal += "    <th>" + escapeHtml(fila[y]) + "</th>\n";
                }
            } else {
                fila = tablaResult[x].split(",");
                for(int y = 0; y < fila.length; y++){
                    tablaFinal += "    <td>" + escapeHtml(fila[y]) + "</td>\n";
                }
            }
            tablaFinal += "  </tr>\n";
        }

        try {
    
          String htmlTable = "<!DOCTYPE html>\n<html>\n<head>\n    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n  \t<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1, user-scalable=0\">\n    <title></title>\n<style>\ntable {\n    font-family: arial, sans-serif;\n    border-collapse: collapse;\n    width: 100%;\n}\n\ntd, th {\n    border: 1px solid #dddddd;\n    text-align: center;\n    padding: 4px;\n}\n\ntr:nth-child(even) {\n    background-color: #dddddd;\n}\n</style>\n</head>\n<body>\n\n<table>\n" + tablaFinal + "\n</table>\n\n</body>\n</html>\n"; //here goes your HTML script

                // Define the File Path and its Name
                File directory = new File(pathArchivos);
                directory.mkdirs();
                File file = new File(directory, "tabla.html");
                filePath = file.getAbsolutePath();
                file.createNewFile();
                try (FileWriter writer = new FileWriter(file)) {
                    writer.write(htmlTable);
                    writer.flush();
                }

            }
            catch (IOException e)
            {
                Log.e(ACRA.LOG_TAG, "IOException", e);
                return;
            }

        webviewerTable.GoToUrl("file://" + filePath);
    }

    @SimpleFunction(description = "")
    public String JsonEncode(YailList lista){
        // Its JSON output can be passed as tablaJsonData to StartDataTable.
        return lista.toJSONString();
    }

    @SimpleFunction(description = "")
    public void StartDataTable(WebViewer webviewerTable, String Columnas, String tablaJsonData){

        String pathArchivos;
        boolean pruebas = true;

        if (pruebas) {
            pathArchivos = "/mnt/sdcard/AppInventor/assets/";
        } else {
            pathArchivos = "/android_asset/";
        }

        String Datos;

        // The text is inserted as a raw script literal, so "</" becomes "<\/" to stop a
        // "</script>" in the data from closing the script block; inside JS strings "\/" still
        // reads as "/". A null argument yields "var dataSet = null;".
        Datos = tablaJsonData == null ? null : tablaJsonData.replace("</", "<\\/");

        String[] fila = Columnas.split(",");
        int filaSise = fila.length;

        String FilaTitulosEncabezado = "";
        for(int x = 0; x < filaSise; x++){
            // Titles sit inside a double-quoted JS string, so they are HTML-escaped first and
            // JS-escaped second; a title Sales\Q1 becomes Sales\\Q1. The trailing comma after the
            // last entry is allowed in JS array literals.
            FilaTitulosEncabezado += "{ title: \"" + escapeJsString(escapeHtml(fila[x])) + "\" },\n";
        }



        try {

          // The page loads jQuery and DataTables from the DataTables CDN, so it needs network
          // access; its row click handler sends the row's data array as text through
          // setWebViewString.
          String htmlDataTable = "<!DOCTYPE html>\n<html lang=\"es\">\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n\t\t<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1, user-scalable=0\">\n\t\t<link rel=\"stylesheet\" type=\"text/css\" href=\"https://cdn.datatables.net/r/zf-5.5.2/jqc-1.11.3,dt-1.10.8/datatables.min.css\"/>\n\t\t<script type=\"text/javascript\" src=\"https://cdn.datatables.net/r/zf-5.5.2/jqc-1.11.3,dt-1.10.8/datatables.min.js\"></script>\n\n</head>\n<body>\n\n<table id=\"example\" class=\"display compact\" width=\"100%\"></table>\n\n<script>\t\t\n\tvar dataSet = "+  Datos + ";\n\n\n$(document).ready(function() {\n   var table = $('#example').DataTable( {\n\t \"dom\": '<\"top\"f><\"left\"i>rt<\"left\"l><\"small-centered\">p<\"clear\">',\n\tdeferRender:    true,\n        scrollY:        230,\n        scrollX:        true,\n        scrollCollapse: true,\n        scroller:       true,\n\t\tresponsive: true,\n       \t\t\"language\": {\n            \"lengthMenu\": \"Filas _MENU_ \",\n            \"zeroRecords\": \"Nothing found - sorry\",\n\t\t\t\"search\": \"Buscar:\",\n\t\t\t\"paginate\": {\n\"first\":      \"Primero\",\n\t\t\t\t\t\t\t\"last\":       \"Ultimo\",\n\t\t\t\t\t\t\t\"next\":       \">>\",\n\t\t\t\t\t\t\t\"previous\":   \"<<\"\n\t\t\t},\n            \"info\": \"_PAGE_ de _PAGES_\",\n            \"infoEmpty\": \"Elemento No Encontrado\",\n            \"infoFiltered\": \"(filtered from _MAX_ total registros)\"},\n\n\t\t\tdata: dataSet,\n        columns: [\n" + FilaTitulosEncabezado + "        ]\n    } );\n\n $('#example tbody').on('click', 'tr', function () {\n        var data = table.row( this ).data();\n        var envio = data.toString();\n        window.AppInventor.setWebViewString(envio);\n    } );\n} );\n</script>\n</body>\n</html>\n";
    // here goes your HTML script

                // Define the File Path and its Name
                File directory = new File(pathArchivos);
                directory.mkdirs();
                // A separate file name keeps this page from overwriting tabla.html written by the
                // simple builders.
                File file = new File(directory, "datatabla.html");
                filePath = file.getAbsolutePath();
                file.createNewFile();
                try (FileWriter writer = new FileWriter(file)) {
                    writer.write(htmlDataTable);
                    writer.flush();
                }

            }
            catch (IOException e)
            {
                Log.e(ACRA.LOG_TAG, "IOException", e);
                return;
            }

        webviewerTable.GoToUrl("file://" + filePath);
    }

    @SimpleFunction(description = "")
    public void Update(String text, WebViewer webviewerTable) {
       // Writes the value the loaded page can read through the WebViewString bridge.
       webviewerTable.WebViewString(text);
    }

    @SimpleFunction(description = "")
    public void GetRowSelect(WebViewer webviewerTable) {
        // Holds the text last set by the page's row click handler, or by Update.
        String Row = webviewerTable.WebViewString();

        if (Row != rowAnterior){
            // Raises the event before recording the row, so the handler sees the new value while
            // rowAnterior still holds the previous one.
            GotRowSelect(Row);
            rowAnterior = Row;
        }
    }

    @SimpleEvent
    public void GotRowSelect(String row){
        // Sends the row text, which the page builds from JS Array toString as cell values joined
        // by commas, to the blocks event handler.
        EventDispatcher.dispatchEvent(this, "GotRowSelect", row);
    }

    private static String escapeHtml(String s) {
        // Null becomes an empty cell; otherwise the characters <, >, &, ' and " are turned into
        // entities.
        return s == null ? "" : TextUtils.htmlEncode(s);
    }

    private static String escapeJsString(String s) {
        // Backslashes are doubled first so backslashes added by later replacements are not doubled
        // again. U+2028 and U+2029 end lines in older JS string literals, so they are escaped as
        // well. Null input would throw, but its only caller passes the output of escapeHtml, which
        // is never null.
        return s.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }


}
