/*
 * Turns service items into product entries and merges new products into an existing collection.
 * convert2ProductInfo wraps each item in a product of its own, copying name and language from the
 * item's first DataInfo. groupProduct uses sameProduct, which matches on case-insensitive name and
 * artist names, to decide whether a new product's FTD items are appended to existing entries or
 * the product is added as a new entry. Both methods change the collections and products passed to
 * them.
 */
package com.gd.mobileclient.util;

import com.gd.mobileclient.ws.ArtistInfo;
import com.gd.mobileclient.ws.DataInfo;
import com.gd.mobileclient.ws.ItemInfo;
import com.gd.mobileclient.ws.ProductInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ProductUtil {
	
	public List<ProductInfo> convert2ProductInfo(Collection<ItemInfo> items){
		ArrayList<ProductInfo> result=new ArrayList<ProductInfo>();
		
		for(ItemInfo item: items){
			// Only the first DataInfo is read, so an item with an empty DataInfo collection makes
			// get(0) throw.
			DataInfo di=item.getDataInfoCol().get(0);
			ProductInfo pi=new ProductInfo();
			pi.setLanguageType(di.getLanguageType());
			pi.setName(di.getName());
			pi.setProductID(item.getItemID());
			pi.getItemInfoCol().add(item);
			pi.setPagination(item.getPagination());
			result.add(pi);
		}
		return result;
	}
	
	public void groupProduct(Collection<ProductInfo> array,ProductInfo newPI){
		if(array==null || array.isEmpty()){
			if(array!=null)
				array.add(newPI);
			return;
		}

		boolean added=false;
		for(ProductInfo pi : array){
			if(sameProduct(pi,newPI)){
				for(ItemInfo newII : newPI.getItemInfoCol()){
					if("FTD".equals(newII.getItemType())){
						boolean itemFound=false;
						for(ItemInfo ii: pi.getItemInfoCol()){
							// Matching by item ID stops the same FTD item from being appended
							// twice to one product.
							if(ii.getItemID()==newII.getItemID()){
								itemFound=true;
								break;
							}
						}
						if(!itemFound){
							pi.getItemInfoCol().add(newII);
							added=true;
						}
					}
				}
			}
		}
		// When no item was merged into any match, newPI becomes a separate entry; this includes
		// the case where a match exists but already holds every FTD item of newPI.
		if(!added){
			array.add(newPI);
		}
	}
	
	private boolean sameProduct(ProductInfo pi, ProductInfo newPI){
		boolean sameName=pi.getName().equalsIgnoreCase(newPI.getName());
		boolean sameArtist=false;
		
		// Only the first item of each product supplies the artist list, so a product with no items
		// makes get(0) throw.
		List<ArtistInfo> artists=pi.getItemInfoCol().get(0).getArtistInfoCol();
		List<ArtistInfo> newArtists=newPI.getItemInfoCol().get(0).getArtistInfoCol();
		
		// Identical references, including both lists being null, count as the same artists.
		if(artists==newArtists)
			sameArtist=true;
		else{
			// Lists must be equally long and every name in artists must appear in newArtists,
			// ignoring case; for example ["A","B"] matches ["b","a"].
			if(artists!=null && newArtists!=null && artists.size()==newArtists.size()){
				sameArtist=true;
				for(ArtistInfo artist: artists){
					boolean found=false;
					for(ArtistInfo newArtist: newArtists){
						if(artist.getName().equalsIgnoreCase(newArtist.getName())){
							found=true;
							break;
						}
					}
					
					if(!found){
						sameArtist=false;
						break;
					}
				}
			}
		}
		
		return sameName && sameArtist;
		
	}
}
