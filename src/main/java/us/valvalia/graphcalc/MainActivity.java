/*
 * Runs the main screen, with tabs for the graph, the expression list and the point list, all
 * backed by the AppState held by GraphingCalculator. onCreate builds the tabs, gives the AppState
 * to the GridDisplay, registers this activity as listener for every button and list, and loads two
 * banner ads. Editing, deleting, clearing and analysing are handed to other activities that change
 * the AppState, and onResume calls updateLists so those changes show once this screen is back in
 * front. Window bounds are sent to SetWindow and come back through onActivityResult, which writes
 * them into the grid's Position and redraws it.
 */
package us.valvalia.graphcalc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import us.valvalia.graphcalc.arithmetic.ExpressionAdapter;
import us.valvalia.graphcalc.arithmetic.PointAdapter;
import us.valvalia.graphcalc.grid.GridDisplay;
import us.valvalia.graphcalc.grid.Position;

public class MainActivity extends Activity implements Button.OnClickListener,
        ListView.OnItemClickListener, ListView.OnItemLongClickListener {
    private AppState appState;
    private TabHost tabHost;
    private TabHost.TabSpec tabGraph, tabExpressions, tabPoints;
    private GridDisplay gridDisplay;
    private Button buttonZoomIn,
            buttonZoomOut,
            buttonGoto,
            buttonZero,
            buttonNewExpression,
            buttonClearExpression,
            buttonAnalyzeExpression,
            buttonNewPoint,
            buttonClearPoint,
            buttonAnalyzePoint;
    private ListView listExpressions, listPoints;

    /**
     * Rebuilds the screen from the current AppState: analyse and clear buttons are enabled only
     * while their list has items, both lists get new adapters over the current collections, and
     * the graph is redrawn.
     */
    private void updateLists() {
        if (appState.expressions.size() == 0) {
            buttonAnalyzeExpression.setEnabled(false);
            buttonClearExpression.setEnabled(false);
        } else {
            buttonAnalyzeExpression.setEnabled(true);
            buttonClearExpression.setEnabled(true);
        }
        if (appState.points.size() == 0) {
            buttonAnalyzePoint.setEnabled(false);
            buttonClearPoint.setEnabled(false);
        } else {
            buttonAnalyzePoint.setEnabled(true);
            buttonClearPoint.setEnabled(true);
        }
        // A new adapter is made on each call, so the list shows whatever the collections hold at
        // that moment, including changes made by other activities.
        listExpressions.setAdapter(new ExpressionAdapter(this,
                R.layout._menu_listitem, R.id.listitem_txt_itemstring, appState.expressions));
        listPoints.setAdapter(new PointAdapter(this,
                R.layout._menu_listitem, R.id.listitem_txt_itemstring, appState.points));
        // Requests a redraw so the graph reflects added, edited or removed expressions and points.
        gridDisplay.invalidate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._activity_mainactivity);

        appState = ((GraphingCalculator) getApplication()).getAppState();
        tabHost = (TabHost) findViewById(R.id.mainactivity_tah_tabhost);
        // setup() must come before addTab because the TabHost comes from the layout, not from a
        // TabActivity.
        tabHost.setup();
        tabGraph = tabHost.newTabSpec("graph_tab");
        tabGraph.setContent(R.id.mainactivity_tab_graph);
        tabGraph.setIndicator(getString(R.string.tab_graph));
        tabHost.addTab(tabGraph);
        tabExpressions = tabHost.newTabSpec("expressions_tab");
        tabExpressions.setContent(R.id.mainactivity_tab_expressions);
        tabExpressions.setIndicator(getString(R.string.tab_expressions));
        tabHost.addTab(tabExpressions);
        tabPoints = tabHost.newTabSpec("points_tab");
        tabPoints.setContent(R.id.mainactivity_tab_points);
        tabPoints.setIndicator(getString(R.string.tab_points));
        tabHost.addTab(tabPoints);

        // Find all elements.
        gridDisplay = (GridDisplay) findViewById(R.id.mainactivity_gdd_griddisplay);
        buttonZoomIn = (Button) findViewById(R.id.mainactivity_btn_zoomin);
        buttonZoomOut = (Button) findViewById(R.id.mainactivity_btn_zoomout);
        buttonGoto = (Button) findViewById(R.id.mainactivity_btn_goto);
        buttonZero = (Button) findViewById(R.id.mainactivity_btn_zero);
        listExpressions = (ListView) findViewById(R.id.mainactivity_lst_expressions);
        listPoints = (ListView) findViewById(R.id.mainactivity_lst_points);
        buttonNewExpression = (Button) findViewById(R.id.mainactivity_btn_newexpression);
        buttonClearExpression = (Button) findViewById(R.id.mainactivity_btn_clearexpression);
        buttonAnalyzeExpression = (Button) findViewById(R.id.mainactivity_btn_analyzeexpression);
        buttonNewPoint = (Button) findViewById(R.id.mainactivity_btn_newpoint);
        buttonClearPoint = (Button) findViewById(R.id.mainactivity_btn_clearpoint);
        buttonAnalyzePoint = (Button) findViewById(R.id.mainactivity_btn_analyzepoint);

        // Once the grid display was initiated, assign the app state to it.
        gridDisplay.setAppState(appState);

        // Register all listeners.
        buttonZoomIn.setOnClickListener(this);
        buttonZoomOut.setOnClickListener(this);
        buttonGoto.setOnClickListener(this);
        buttonZero.setOnClickListener(this);
        listExpressions.setOnItemClickListener(this);
        listExpressions.setOnItemLongClickListener(this);
        listPoints.setOnItemClickListener(this);
        listPoints.setOnItemLongClickListener(this);
        buttonNewExpression.setOnClickListener(this);
        buttonClearExpression.setOnClickListener(this);
        buttonAnalyzeExpression.setOnClickListener(this);
        buttonNewPoint.setOnClickListener(this);
        buttonClearPoint.setOnClickListener(this);
        buttonAnalyzePoint.setOnClickListener(this);

        // Find & load banner ads.
        PublisherAdView expressionsAd = (PublisherAdView) findViewById(R.id.mainactivity_pav_expressionsad);
        PublisherAdView pointsAd = (PublisherAdView) findViewById(R.id.mainactivity_pav_pointsad);
        // A single ad request is built and used for both banners.
        PublisherAdRequest request = new PublisherAdRequest.Builder().build();
        expressionsAd.loadAd(request);
        pointsAd.loadAd(request);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateLists();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mainactivity_btn_zoomin: {
                // Zoom in and zoom out pass the same magnitude with opposite signs.
                gridDisplay.zoom(50);
                break;
            }
            case R.id.mainactivity_btn_zoomout: {
                gridDisplay.zoom(-50);
                break;
            }
            case R.id.mainactivity_btn_goto: {
                // The current window bounds go out as SET_* extras; SetWindow is started for a
                // result, which onActivityResult reads back.
                Intent intentSetWindow = new Intent(MainActivity.this, SetWindow.class);
                intentSetWindow.putExtra("SET_LEFT", gridDisplay.getPosition().left);
                intentSetWindow.putExtra("SET_RIGHT", gridDisplay.getPosition().right);
                intentSetWindow.putExtra("SET_TOP", gridDisplay.getPosition().top);
                intentSetWindow.putExtra("SET_BOTTOM", gridDisplay.getPosition().bottom);
                startActivityForResult(intentSetWindow, 0);
                break;
            }
            case R.id.mainactivity_btn_zero: {
                // Center the window on the origin, keeping its size.
                Position pos = gridDisplay.getPosition();
                double halfWidth = (pos.right - pos.left) / 2.0;
                double halfHeight = (pos.bottom - pos.top) / 2.0;
                pos.left = -halfWidth;
                pos.right = halfWidth;
                pos.top = -halfHeight;
                pos.bottom = halfHeight;
                // The fields were changed directly, so the view is told to redraw itself.
                gridDisplay.invalidate();
                break;
            }
            case R.id.mainactivity_btn_newexpression: {
                Intent intentExpressionEditor = new Intent(MainActivity.this, ExpressionEditor.class);
                // -1 tells the editor to create a new item instead of loading one from the list.
                intentExpressionEditor.putExtra("ITEM_INDEX", -1);
                startActivity(intentExpressionEditor);
                break;
            }
            case R.id.mainactivity_btn_clearexpression: {
                // The clear and analyse buttons can only be pressed when updateLists found a
                // non-empty list.
                Intent intentConfirmDialog = new Intent(MainActivity.this, ClearAllExpressionsDialog.class);
                startActivity(intentConfirmDialog);
                break;
            }
            case R.id.mainactivity_btn_analyzeexpression: {
                Intent intentSelectExpressionAnalysis = new Intent(MainActivity.this, SelectExpressionAnalysis.class);
                startActivity(intentSelectExpressionAnalysis);
                break;
            }
            case R.id.mainactivity_btn_newpoint: {
                Intent intentPointEditor = new Intent(MainActivity.this, PointEditor.class);
                intentPointEditor.putExtra("ITEM_INDEX", -1);
                startActivity(intentPointEditor);
                break;
            }
            case R.id.mainactivity_btn_clearpoint: {
                Intent intentConfirmDialog = new Intent(MainActivity.this, ClearAllPointsDialog.class);
                startActivity(intentConfirmDialog);
                break;
            }
            case R.id.mainactivity_btn_analyzepoint: {
                Intent intentSelectPointAnalysis = new Intent(MainActivity.this, SelectPointAnalysis.class);
                startActivity(intentSelectPointAnalysis);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.mainactivity_lst_expressions: {
                Intent intentExpressionEditor = new Intent(MainActivity.this, ExpressionEditor.class);
                // The clicked position is passed as the index of the item for the editor to load
                // and write back.
                intentExpressionEditor.putExtra("ITEM_INDEX", position);
                startActivity(intentExpressionEditor);
                break;
            }
            case R.id.mainactivity_lst_points: {
                Intent intentPointEditor = new Intent(MainActivity.this, PointEditor.class);
                intentPointEditor.putExtra("ITEM_INDEX", position);
                startActivity(intentPointEditor);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.mainactivity_lst_expressions: {
                // A long press asks for confirmation before deleting the item at this position.
                Intent intentConfirmDialog = new Intent(MainActivity.this, DeleteExpressionDialog.class);
                intentConfirmDialog.putExtra("ITEM_INDEX", position);
                startActivity(intentConfirmDialog);
                break;
            }
            case R.id.mainactivity_lst_points: {
                Intent intentConfirmDialog = new Intent(MainActivity.this, DeletePointDialog.class);
                intentConfirmDialog.putExtra("ITEM_INDEX", position);
                startActivity(intentConfirmDialog);
                break;
            }
            default:
                break;
        }
        // Returning true consumes the long press, so the same touch is not also delivered as an
        // item click and does not open the editor.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 changes the window; any other result, such as leaving SetWindow
        // without confirming, keeps the current bounds.
        if (resultCode == 1) {
            // The four returned bounds are written straight into the grid's Position and the graph
            // is then redrawn with them.
            gridDisplay.getPosition().left = data.getExtras().getDouble("SET_LEFT");
            gridDisplay.getPosition().right = data.getExtras().getDouble("SET_RIGHT");
            gridDisplay.getPosition().top = data.getExtras().getDouble("SET_TOP");
            gridDisplay.getPosition().bottom = data.getExtras().getDouble("SET_BOTTOM");
            gridDisplay.invalidate();
        }
    }
}
