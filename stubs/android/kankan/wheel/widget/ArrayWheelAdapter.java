// Stand-in for the app's modified copy of the kankan wheel widget's ArrayWheelAdapter, which it
// builds from its list of deliverers (QuickGotMoneyEntity) and which shows each by nickname.
package kankan.wheel.widget;

import com.cymemex.maizeguest_android.entity.QuickGotMoneyEntity;

import java.util.List;

public class ArrayWheelAdapter implements WheelAdapter {
	private final List<QuickGotMoneyEntity> items;

	public ArrayWheelAdapter(List<QuickGotMoneyEntity> items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public String getItem(int index) {
		return items.get(index).getNickName();
	}
}
