/*
 * Shows a fixed number of rows, MAX_LENGTH, for the channels of the single camera that the
 * activity holds at construction. Each row shows a channel label, a play or pause icon taken from
 * that channel's video state, and the parent camera's status and DID, so those last two are
 * identical on every row. Row building is synchronized on the adapter.
 */
package obvarex.p2pipcam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;

import obvarex.p2pipcam.utils.DataBaseHelper;
import obvarex.p2pwificam.client.MoreChannelViewActivity;
import obvarex.p2pwificam.client.R;

public class CameraMoreChannelAdapter extends BaseAdapter {
    private LayoutInflater listContainer = null;
    private DataBaseHelper helper = null;
    private Context context = null;
    private MoreChannelViewActivity morechannelViewActivity;
    /**
     * Display numbers appended to the channel label; getView indexes this array by position, so it
     * must hold at least MAX_LENGTH entries. Position 2, for example, shows the channel string
     * followed by 3.
     */
    public int[] showChannel = new int[]{1, 2, 3, 4};

    CamObj cameraBean = null;

    @SuppressWarnings("static-access")
    public CameraMoreChannelAdapter(Context context,
            MoreChannelViewActivity morechannelViewActivity) {
        this.morechannelViewActivity = morechannelViewActivity;
        this.context = context;
        listContainer = LayoutInflater.from(context);
        helper = DataBaseHelper.getInstance(this.context);
        // Keeps the camera reference taken from the activity at this moment; if the activity later
        // points camObj elsewhere, this adapter keeps the old one.
        cameraBean = morechannelViewActivity.camObj;
    }

    @Override
    public int getCount() {
        // Returns MAX_LENGTH whatever the camera reports, so the camera's channel array must hold
        // at least that many entries.
        return MAX_LENGTH;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        synchronized (this) {
            CameraMoreChannelListItem item = null;
            if (convertView == null) {
                item = new CameraMoreChannelListItem();
                convertView = listContainer.inflate(R.layout.camera_more_channel_view, null);

                item.imgSnapShot = convertView.findViewById(R.id.morechannelimgSnapshot);
                item.devName = convertView.findViewById(R.id.morechannelcameraDevName);
                item.devStatus = convertView.findViewById(R.id.morechannelcameraStatus);
                item.devID = convertView.findViewById(R.id.morechannelcameraID);

                convertView.setTag(item);
            } else {
                item = (CameraMoreChannelListItem) convertView.getTag();
            }
            // 设置相机设备名称
            item.devName.setText(context.getResources().getString(R.string.channel)
                    + showChannel[position]);

            // Only a play or pause icon is chosen here; no channel snapshot bitmap is shown in
            // this list.
            if (!cameraBean.m_nvrChannelObj[position].isStartVideo()) {
                item.imgSnapShot.setBackgroundResource(R.drawable.video_play_pause_normal);
            } else {
                item.imgSnapShot.setBackgroundResource(R.drawable.vidicon);
            }
            // unlisted status codes show as "connecting"
            int iStatusStrId = R.string.pppp_status_connecting;
            // Status comes from the parent camera, not from the channel at this position.
            int ippppStatus = this.cameraBean.getStatus();
            switch (ippppStatus) {
                case 3:
                    iStatusStrId = R.string.pppp_status_connect_failed;
                    break;
                case 4:
                    iStatusStrId = R.string.pppp_status_disconnect;
                    break;
                case 5:
                    iStatusStrId = R.string.pppp_status_invalid_id;
                    break;
                case 6:
                    iStatusStrId = R.string.device_not_on_line;
                    break;
                case 7:
                    iStatusStrId = R.string.pppp_status_connect_timeout;
                    break;
                case 8:
                    iStatusStrId = R.string.pppp_status_connect_log_errer;
                    break;
                case 10:
                    iStatusStrId = R.string.pppp_status_exceedmaxuser;
                    break;
                case 11:
                    iStatusStrId = R.string.pppp_status_online;
                    break;
                case 16777215:
                    iStatusStrId = R.string.pppp_status_unknown;
                    break;
                default:
                    break;
            }
            item.devStatus.setText(iStatusStrId);

            item.devID.setText(cameraBean.getDid());
        }

        return convertView;
    }

    public final class CameraMoreChannelListItem {
        public TextView devName;
        public TextView devStatus;
        public TextView devID;
        public ImageView imgSnapShot;
    }

    /**
     * Row count, tied to the length of showChannel.
     */
    public static final int MAX_LENGTH = 4;

}
