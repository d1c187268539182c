/*
 * Static converters that turn the GDSoapProperty trees returned by the web service clients into
 * model objects. Scalar fields are read by child name through the typed getters. Nested
 * collections are bound by calling the other binders, so an item pulls in albums, artists, content
 * uploads and data entries, and a playlist pulls in its items. Pagination and image maps are
 * wrapped in try/catch blocks, so a failure there leaves that field unset while the rest of the
 * object is still returned.
 */
package com.gd.mobileclient.ws;

import com.gd.util.ws.GDSoapProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class WSBinder {

	/**
	 * Copies the four paging counters and appends every "records" child as a raw GDSoapProperty
	 * without converting it. A null tag throws at the first read, and every caller in this class
	 * catches that.
	 */
	public static Pagination bindPagination(GDSoapProperty tag) {
		Pagination result = new Pagination();
		result.setCurrentRecord(tag.getIntProperty("currentRecord"));
		result.setLength(tag.getIntProperty("length"));
		result.setOffset(tag.getIntProperty("offset"));
		result.setTotalRecord(tag.getIntProperty("totalRecord"));
		Collection<GDSoapProperty> props = tag.getProperties("records");
		result.getRecords().addAll(props);

		return result;
	}

	public static ArtistInfo bindArtistInfo(final GDSoapProperty tag) {
		ArtistInfo result = new ArtistInfo();
		result.setArtistID(tag.getIntProperty("artistID"));
		result.setBlog(tag.getStringProperty("blog"));
		result.setDescription(tag.getStringProperty("description"));
		result.setGender(tag.getStringProperty("gender"));
		result.setHeadline(tag.getStringProperty("headline"));
		result.setLanguageType(tag.getStringProperty("languageType"));
		result.setName(tag.getStringProperty("name"));
		result.setRating(tag.getStringProperty("rating"));
		result.setRegion(tag.getStringProperty("region"));
		result.setUrl(tag.getStringProperty("url"));
		// bindImagePathMap already returns an empty map when the child is missing, so this catch
		// only handles exceptions raised while reading entries.
		try {
			ImagePathMap image = bindImagePathMap(tag);
			result.setImagePathMap(image);
		} catch (Exception e) {
			System.err.println("the \"imagePathMap\" tag not found, from artist. Skip it.");
		}
		try {
			// Any failure, including a missing pagination child, is dropped silently and leaves
			// pagination unset.
			result.setPagination(bindPagination(tag.getProperty("pagination")));
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Returns an empty map rather than null when there is no "imagePathMap" child or it has no
	 * "entry" children. Each entry becomes one key/value pair in iteration order, and duplicate
	 * keys are all kept because entries go into a list.
	 */
	private static ImagePathMap bindImagePathMap(final GDSoapProperty tag) {

		GDSoapProperty imageTag = tag.getProperty("imagePathMap");
		ImagePathMap image = new ImagePathMap();
		if (imageTag != null) {
			Collection<GDSoapProperty> entries = imageTag.getProperties("entry");
			if (entries != null && !entries.isEmpty()) {
				for (GDSoapProperty entryTag : entries) {
					ImagePathMap.Entry entry = new ImagePathMap.Entry();
					entry.setKey(entryTag.getStringProperty("key"));
					entry.setValue(entryTag.getStringProperty("value"));
					image.getEntry().add(entry);
				}
			}
		}
		return image;
	}

	/**
	 * Routes each child by name into the matching collection, appending one object per child.
	 * Repeated children of the same name all land in that list, and children with any other name
	 * are ignored.
	 */
	public static ItemInfo bindItemInfo(final GDSoapProperty tag) {
		ItemInfo m = new ItemInfo();

		Collection<GDSoapProperty> props = tag.getProperties();
		for (Iterator<GDSoapProperty> iterator = props.iterator(); iterator.hasNext();) {
			final GDSoapProperty en = iterator.next();

			if ("albumInfoCol".equals(en.getName())) {
				AlbumInfo album = bindAlbumInfo(en);
				m.getAlbumInfoCol().add(album);
			} else if ("artistInfoCol".equals(en.getName())) {
				ArtistInfo artist = bindArtistInfo(en);
				m.getArtistInfoCol().add(artist);
			} else if ("contentUploadInfoCol".equals(en.getName())) {
				ContentUploadInfo content = bindContentUploadInfo(en);
				m.getContentUploadInfoCol().add(content);
			} else if ("dataInfoCol".equals(en.getName())) {
				DataInfo data = bindDataInfo(en);
				m.getDataInfoCol().add(data);
			}
		}
		m.setItemID(tag.getIntProperty("itemID"));
		m.setItemType(tag.getStringProperty("itemType"));
		m.setRating(tag.getStringProperty("rating"));

		try {
			m.setPagination(bindPagination(tag.getProperty("pagination")));
		} catch (Exception e) {
		}
		return m;
	}

	public static AlbumInfo bindAlbumInfo(final GDSoapProperty tag) {
		AlbumInfo m = new AlbumInfo();
		m.setAlbumID(tag.getIntProperty("albumID"));
		m.setHeadline(tag.getStringProperty("headline"));
		m.setLanguageType(tag.getStringProperty("languageType"));
		m.setName(tag.getStringProperty("name"));
		m.setRating(tag.getStringProperty("rating"));
		try {
			ImagePathMap image = bindImagePathMap(tag);
			m.setImagePathMap(image);
		} catch (Exception e) {
			System.err.println("the \"imagePathMap\" tag not found from album. Skip it.");
		}

		try {
			m.setPagination(bindPagination(tag.getProperty("pagination")));
		} catch (Exception e) {
		}
		return m;
	}

	private static ContentUploadInfo bindContentUploadInfo(final GDSoapProperty tag) {
		ContentUploadInfo m = new ContentUploadInfo();

		m.setCreateDate(tag.getDateProperty("createDate"));
		m.setFileExtension(tag.getStringProperty("fileExtension"));
		m.setFileName(tag.getStringProperty("fileName"));
		// fileSize is read as a BigInteger, unlike the int fields around it.
		m.setFileSize(tag.getBigIntegerProperty("fileSize"));
		m.setItemID(tag.getIntProperty("itemID"));
		m.setModifyDate(tag.getDateProperty("modifyDate"));
		m.setModifyUser(tag.getIntProperty("modifyUser"));
		m.setSrcFileName(tag.getStringProperty("srcFileName"));
		m.setStatusID(tag.getIntProperty("statusID"));
		m.setSubItemType(tag.getStringProperty("subItemType"));
		m.setUploadPath(tag.getStringProperty("uploadPath"));

		return m;
	}

	private static DataInfo bindDataInfo(final GDSoapProperty tag) {
		DataInfo m = new DataInfo();

		m.setCpProductID(tag.getStringProperty("cpProductID"));
		m.setDataID(tag.getIntProperty("dataID"));
		m.setDuration(tag.getStringProperty("duration"));
		m.setGenre(tag.getStringProperty("genre"));
		m.setLanguageType(tag.getStringProperty("languageType"));
		m.setName(tag.getStringProperty("name"));
		m.setSuggestedRetailPrice(tag.getStringProperty("suggestedRetailPrice"));

		return m;
	}

	/**
	 * Returns an empty collection when the tag is null or has no "itemInfoCol"
	 * children. Each itemInfoCol child becomes its own ProductInfo that copies the product-level
	 * fields and pagination and holds one ItemInfo. For example, three children give three objects
	 * with the same productID.
	 */
	public static Collection<ProductInfo> bindProductInfo(final GDSoapProperty tag) {
		Collection<ProductInfo> result = new ArrayList<ProductInfo>();
		if (tag != null) {
			Collection<GDSoapProperty> props = tag.getProperties("itemInfoCol");
			if (props != null && !props.isEmpty()) {
				for (GDSoapProperty itemTag : props) {
					ProductInfo m = new ProductInfo();
					// The product-level fields are read from the outer tag again on each pass, so
					// every product built from the same tag carries identical copies of them.
					m.setLanguageType(tag.getStringProperty("languageType"));
					m.setName(tag.getStringProperty("name"));
					m.setModifyUser(tag.getIntProperty("modifyUser"));
					m.setMultilingualID(tag.getIntProperty("multilingualID"));
					m.setProductID(tag.getIntProperty("productID"));
					m.setCreateDate(tag.getDateProperty("createDate"));
					m.setModifyDate(tag.getDateProperty("modifyDate"));

					// Only this item comes from itemTag, so each product holds exactly one
					// ItemInfo.
					ItemInfo item = bindItemInfo(itemTag);
					m.getItemInfoCol().add(item);

					try {
						// Pagination is rebound per product, giving each its own Pagination
						// object, though their record lists hold the same GDSoapProperty
						// instances.
						m.setPagination(bindPagination(tag.getProperty("pagination")));
					} catch (Exception e) {
					}
					result.add(m);
				}
			}
		}
		return result;
	}

	public static PlayList bindPlayList(final GDSoapProperty tag) {
		PlayList m = new PlayList();
		m.setAltName(tag.getStringProperty("altName"));
		m.setCategory(tag.getStringProperty("category"));
		m.setCreateDate(tag.getDateProperty("createDate"));
		m.setGenre(tag.getStringProperty("genre"));
		m.setLibraryID(tag.getIntProperty("libraryID"));
		m.setMemberID(tag.getStringProperty("memberID"));
		m.setModifyDate(tag.getDateProperty("modifyDate"));
		m.setName(tag.getStringProperty("name"));
		m.setPlayListCode(tag.getStringProperty("playListCode"));
		m.setPlayListID(tag.getIntProperty("playListID"));
		m.setRank(tag.getIntProperty("rank"));
		m.setRating(tag.getStringProperty("rating"));
		m.setShared(WSHelper.toBool(tag.getStringProperty("shared")));
		// Each "playListItemCollection" child becomes one PlayListItem, kept in the order the tag
		// returns them.
		Collection<GDSoapProperty> props = tag.getProperties("playListItemCollection");

		for (GDSoapProperty subTag : props) {
			m.getPlayListItemCollection().add(bindPlayListItem(subTag));
		}

		// As elsewhere, a pagination failure is swallowed and the playlist is returned without
		// pagination.
		try {
			m.setPagination(bindPagination(tag.getProperty("pagination")));
		} catch (Exception e) {
		}

		return m;
	}

	/**
	 * Binds one playlist entry. Only pagination failures are swallowed; an exception in any of the
	 * four scalar reads is not caught here.
	 */
	private static PlayListItem bindPlayListItem(final GDSoapProperty tag) {

		PlayListItem m = new PlayListItem();
		m.setCreateDate(tag.getDateProperty("createDate"));
		m.setItemID(tag.getIntProperty("itemID"));
		m.setPlayListID(tag.getIntProperty("playListID"));
		m.setRank(tag.getIntProperty("rank"));

		try {
			m.setPagination(bindPagination(tag.getProperty("pagination")));
		} catch (Exception e) {
		}
		return m;
	}

	/**
	 * Unlike the other binders, nothing here is wrapped in try/catch. An exception from any field,
	 * including reading newsletter through its child property object, reaches the caller.
	 */
	public static MemberInfo bindMemberInfo(final GDSoapProperty tag) {
		MemberInfo m = new MemberInfo();
		m.setBirthdate(tag.getDateProperty("birthdate"));
		m.setCreateDate(tag.getDateProperty("createDate"));
		m.setEmail(tag.getStringProperty("email"));
		m.setFavouriteSong(tag.getIntProperty("favouriteSong"));
		m.setGender(tag.getStringProperty("gender"));
		m.setGenre(tag.getStringProperty("genre"));
		m.setHandsetCode(tag.getStringProperty("handsetCode"));
		m.setHandsetModel(tag.getStringProperty("handsetModel"));
		m.setImageName(tag.getStringProperty("imageName"));
		m.setImagePath(tag.getStringProperty("imagePath"));
		m.setMemberID(tag.getIntProperty("memberID"));
		m.setMessage(tag.getStringProperty("message"));
		m.setModifyDate(tag.getDateProperty("modifyDate"));
		m.setMsisdn(tag.getStringProperty("msisdn"));
		m.setNewsletter(tag.getProperty("newsletter").getBooleanValue());
		m.setNickname(tag.getStringProperty("nickname"));
		m.setPassword(tag.getStringProperty("password"));
		m.setPreferredLang(tag.getStringProperty("preferredLang"));
		m.setRemark(tag.getStringProperty("remark"));
		m.setServiceCode(tag.getStringProperty("serviceCode"));
		m.setStatus(tag.getStringProperty("status"));
		m.setUserName(tag.getStringProperty("userName"));
		return m;
	}
}
