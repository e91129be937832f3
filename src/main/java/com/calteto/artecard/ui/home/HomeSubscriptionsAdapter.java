/*
 * Shows a list of Pass offers as cards in a RecyclerView, each with an image, a name, an optional
 * purchase limit, a price and an add button. Item i is bound from passList.get(i), and each holder
 * looks up its views again on every bind. Tapping the add button tries to put the pass into the
 * shared Cart and reports the outcome through the MainActivity, while tapping anywhere else on the
 * card asks that activity to show the pass's detail.
 */
package com.calteto.artecard.ui.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calteto.artecard.R;
import com.calteto.artecard.model.Cart;
import com.calteto.artecard.model.Pass;
import com.calteto.artecard.ui.MainActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeSubscriptionsAdapter extends RecyclerView.Adapter<HomeSubscriptionsAdapter.HomeSubscriptions>
{
	private Context context;

	private MainActivity mainActivity;

	/**
	 * Read on every count and bind, so changes to this list appear only once the adapter is
	 * notified of them.
	 */
	private List<Pass> passList;

	HomeSubscriptionsAdapter(Context context, List<Pass> passList, MainActivity mainActivity)
	{
		this.context = context;
		this.passList = passList;
		this.mainActivity = mainActivity;
	}

	@Override
	public HomeSubscriptions onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new HomeSubscriptions(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_pass, parent, false));
	}

	@Override
	public void onBindViewHolder(HomeSubscriptions eventViewHolder, int position)
	{
		eventViewHolder.bind(passList.get(position));
	}

	@Override
	public int getItemCount()
	{
		return passList.size();
	}

	class HomeSubscriptions extends RecyclerView.ViewHolder
	{
		public HomeSubscriptions(View itemView)
		{
			super(itemView);
		}

		private void bind(final Pass pass)
		{
			final ImageView immaginePass = itemView.findViewById(R.id.immaginePass);
			TextView nomePass = itemView.findViewById(R.id.nomePass);
			TextView descrizionePass = itemView.findViewById(R.id.descrizionePass);
			TextView prezzoPass = itemView.findViewById(R.id.prezzoPass);
			Button button = itemView.findViewById(R.id.aggiungiButton);
			// Resets to the mock card first so a recycled holder does not keep showing the
			// previous pass's image while the new one loads.
			immaginePass.setImageResource(R.mipmap.card_mock);
			String imageUrl = "https://images.cardservice.example/staging/img/carddeg30_" + pass.getIdOfferta() + ".png";
			// Load the image once the view has been measured, so it can be resized to its width
			immaginePass.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							// Removes itself first so the image load runs once, on the first draw
							// after binding, when the width is known.
							immaginePass.getViewTreeObserver().removeOnPreDrawListener(this);
							// A height of 0 in resize makes Picasso scale the height to keep the
							// aspect ratio at the view's width; the mock card shows while loading
							// and on failure.
							Picasso.get()
									.load(imageUrl)
									.placeholder(R.mipmap.card_mock)
									.error(R.mipmap.card_mock)
									.resize(immaginePass.getWidth(), 0)
									.into(immaginePass);
							return true;
						}
					});
			nomePass.setText(pass.getDescOfferta());
			// Only event-related passes that have a per-user limit get this line; the text is
			// cleared otherwise.
			if(pass.isEventRelated() && pass.getMassimoOfferteVendibiliPerUtente() != null)
				descrizionePass.setText(context.getString(R.string.max_purchasable) + " " + pass.getMassimoOfferteVendibiliPerUtente());
			else
				descrizionePass.setText("");
			prezzoPass.setText(pass.getTestoPrezzo());
			// Listeners are replaced on every bind, so a recycled card acts on its current pass.
			button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// addItem reports whether the pass went into the cart, which picks the toast.
					if(Cart.getInstance().addItem(pass))
						mainActivity.showAddedToast();
					else
						mainActivity.showNotAddedToast();
				}
			});
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mainActivity.showSubscriptionDetail(pass);
				}
			});
		}
	}
}
