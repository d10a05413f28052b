/*
 * Lists car names built from a JSON array and reports the tapped one through getSelItem. The
 * constructor only stores the array and the callback. onCreate turns each entry into a
 * CarDialogInfo, binds the list to a CommonAdapter, and gives each row's name view a click handler
 * that reports that entry's id and name and then dismisses.
 */
package com.caltenor.dabai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.caltenor.dabai.R;
import com.caltenor.dabai.adapter.CommonAdapter;
import com.caltenor.dabai.adapter.ViewHolder;
import com.caltenor.dabai.beans.CarDialogInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SelectCarDialog extends Dialog {
    Context context;
    ListView listView;
    JSONArray array;
    getSelItem selItem;
    List<CarDialogInfo> infos;

    public SelectCarDialog(Context context, JSONArray array, getSelItem mSelItem) {
        super(context);
        this.context = context;
        this.array = array;

        selItem = mSelItem;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView. The framework throws if
        // it is requested after content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_car_dialog);
        listView = (ListView) findViewById(R.id.slectcae_list);
        infos = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                CarDialogInfo info = new CarDialogInfo();
                // The brand and series are joined with no separator: brand "A" and series "B" give
                // "AB". A missing key throws JSONException.
                info.setName(array.getJSONObject(i).getString("auto_brand_name") + array.getJSONObject(i).getString("auto_series_name"));
                // The id is the array index, not the position in infos. If entry 1 fails, entry 2
                // keeps id 2 even though it sits at list position 1.
                info.setId(i);
                infos.add(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        listView.setAdapter(new CommonAdapter<CarDialogInfo>(context, infos, R.layout.select_car_item) {
            @Override
            public void convert(ViewHolder helper, final CarDialogInfo item) {
                helper.setText(R.id.dialog_carname, item.getName());
                // The handler goes on the name view rather than the whole row, so only taps inside
                // that view report a choice.
                helper.getView(R.id.dialog_carname).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selItem.getSelectitem(item.getId(),item.getName());
                        dismiss();
                    }
                });



            }


        });

    }

    public interface getSelItem {
        void getSelectitem(int id,String name);
    }
}
